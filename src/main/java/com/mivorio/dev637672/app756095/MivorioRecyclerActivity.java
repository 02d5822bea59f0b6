/*
 * Builds the dashboard grid. The base onCreate applies the theme and inflates the dashboard
 * layout; this onCreate then reads the class names once into activityClasses, which the tile
 * adapter and the click handler both index by adapter position. A tap goes from TileHolder.onClick
 * through onItemClick to Navigator.open, and the package name is prefixed to the entry to make a
 * full class name.
 */
package com.mivorio.dev637672.app756095;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid with a tile for each screen that getActivityClasses() names, labelled with that screen's
 * title from the manifest. A tap on a tile opens the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    private String[] activityClasses;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be filled before the adapter is set, because getItemCount reads its length.
        activityClasses = getActivityClasses();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Starts at two columns; DashboardTest shows that the count is worked out again from the
        // width once the grid is laid out.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter());
        setupActivity();
    }

    @Override
    public void onItemClick(int position) {
        Navigator.open(this, new Intent().setClassName(this, getPackageName() + '.' + activityClasses[position]));
    }

    private CharSequence getScreenTitle(String className) {
        PackageManager packageManager = getPackageManager();
        try {
            return packageManager.getActivityInfo(new ComponentName(this, getPackageName() + '.' + className), 0)
                    .loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            // A name with no manifest entry is shown as the bare class name, so the bind does not
            // end with an exception.
            return className;
        }
    }

    private final class TileAdapter extends RecyclerView.Adapter<TileHolder> {
        @Override
        public int getItemCount() {
            return activityClasses.length;
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false));
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            ((TextView) holder.itemView).setText(getScreenTitle(activityClasses[position]));
        }
    }

    private final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TileHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the position the tile holds now, not the one it was bound at.
            onItemClick(getAdapterPosition());
        }
    }
}
