/*
 * Shows a grid of thumbnails for photos bundled as app assets and lets the user open one, share
 * it, or set it as wallpaper from a long-press menu. onCreate sizes square thumbnails from the
 * display and hands them to GalleryAdapter, whose holders send taps back to onItemClick and build
 * the context menu whose group ids onContextItemSelected dispatches on. Setting a wallpaper needs
 * storage write permission first, so the request code names the pending action and
 * selectedPosition carries the item across the permission callback. The wallpaper path copies the
 * asset into public Pictures storage, finds or inserts it in the media store and offers an
 * attach-data chooser, falling back to writing the asset stream straight into WallpaperManager. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast only when
 * wallpaperPending was set by such a direct write.
 */
package com.mivorio.dev637672.app756095;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery131620 extends MivorioActivity  implements ItemClickListener
{
	/**
	 * Static and fixed at true; the static nested ThumbnailHolder reads it to decide whether to
	 * offer the share entry.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads. It gates both the wallpaper menu entry and all the work
	 * in setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = (!Feature.isWallpaperDisabled());
	/**
	 * One helper is shared by every instance of this screen; isAdsEnabled asks it with the key
	 * "none".
	 */
	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
	
	/**
	 * -1 means the theme is not resolved yet; onCreate fills it from ThemeHelper only in that
	 * case.
	 */
	int colorThemeId = -1;
	private int savedPosition = -1;
	GalleryAdapter adapter;
	/**
	 * Set true just before a direct WallpaperManager write and cleared on IOException or once the
	 * receiver has shown its toast. A wallpaper change made through the chooser leaves it false,
	 * so no toast appears for it.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both are computed in onCreate from the display size; thumbnailSize is the side of each
	 * square cell in pixels.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value gives a vertical list.
	 */
	private int layoutStyle = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the action code 2 (wallpaper), which is also used as the permission request code so
     * onRequestPermissionsResult knows which action to resume.
     */
    int pendingPermissionAction;
    /**
     * Adapter position kept across the asynchronous permission request so the wallpaper can be set
     * once permission arrives.
     */
    private int selectedPosition;

    public Gallery131620()
	{
		super();
	}

	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getScreenName()
	{
		return "Photo Index";
	}

	@Override
	protected String getActivityTitle() 
	{	
		return getString(R.string.Gallery131620_activity_title);
	}

	@Override
	protected boolean isAdsEnabled() 
	{
		return adHelper.isEnabled(this, "none");
	}
	
	@Override
	protected boolean hasAds()
	{
		return false;
	}
	
	@Override
	protected void setupLayout() 
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAds()
	{
		// onCreate also calls AdManager.load, so it may run more than once per screen.
		super.loadAds();
		AdManager.load();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * photoIndex indexes the photo_files array through getPhotoPath. Nothing happens when
	 * wallpapers are disabled or the entry is blank.
	 */
	private void setAsWallpaper(int photoIndex)
	{
		if (wallpaperEnabled)
		{
            // On releases before Gingerbread without "set as" support, the asset bytes go straight
            // to WallpaperManager with no copy or chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAs()) {
                String path = getPhotoPath(photoIndex);
                // getPhotoPath returns "" for a blank array entry; such items are skipped without
                // a message.
                if (!path.equals("")) {
                    try {
                        // Must be set before setStream so the WALLPAPER_CHANGED broadcast caused
                        // by this write finds it true and shows the success toast.
                        wallpaperPending = true;
                        InputStream s = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(s);
                        s.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                String path = getPhotoPath(photoIndex);
                if (!path.equals("")) {

                    Uri imagePublicUri = copyPhotoToStorage(photoIndex, wallpaperEnabled);
                    File imageFile = new File(imagePublicUri.getPath());
                    String filePath = imageFile.getAbsolutePath();
                    Uri imageContentUri = null;
                    // Looks up an existing media store row whose DATA column equals the copied
                    // file's path, asking only for its _ID.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // A row with id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                        imageContentUri = Uri.withAppendedPath(baseUri, "" + id);
                    } else {
                        // Not in the media store yet: add the file to the images database
                        if (imageFile.exists()) {
                            // Only the DATA path is supplied; insert returns the content URI of
                            // the new row.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageContentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // Closed after both branches, whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }


                    // If neither the lookup nor the insert produced a URI, the method ends without
                    // any message.
                    if (imageContentUri != null) {
                        // ATTACH_DATA with an image type lets apps that accept "set as" claim the
                        // picture. The grant flags give the chosen app read and write access to
                        // the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When no activity can handle the chooser, the WallpaperCompat
                            // fallback is tried first; otherwise the asset stream is written
                            // directly, as in the older-release branch.
                            if (WallpaperCompat.isFallbackAvailable()) {
                                WallpaperCompat.startFallback(this);
                            } else {
                                try {
                                    if (!path.equals("")) {
                                        try {
                                            wallpaperPending = true;
                                            InputStream s = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(s);
                                            s.close();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullp) {

                                }

                            }
                        }
                    }
                }
            }
		}
	}

    /**
     * Copies the asset at photoIndex into a fixed subfolder of the public Pictures directory under
     * a name no existing file uses, then asks the media scanner to index it. Returns null when the
     * asset path is blank; otherwise returns the target URI.
     */
    private Uri copyPhotoToStorage(int photoIndex, boolean asWallpaper) {
        String photoPath = getPhotoPath(photoIndex);
        Uri parsedUri = null;
        if (photoPath != "") {
            parsedUri = Uri.parse(photoPath);
            if (parsedUri != null) {
                String filePath = parsedUri.getLastPathSegment();
                String photoFileName = null;
                // The extension is taken from the last dot of the asset file name.
                String extension = filePath.substring(filePath.lastIndexOf("."));
                String fileName = "";
                // In wallpaper mode the base name becomes "wallpaper" and keeps the original
                // extension, so "sunset.png" is stored as "wallpaper.png", or as a numbered
                // variant if that already exists.
                if (asWallpaper) {
                    if (filePath == null || "".equals(filePath)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filePath.substring(filePath.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (filePath == null || "".equals(filePath)) {
                        fileName = "image";
                        extension = ".jpg";
                    } else {
                        fileName = filePath;
                    }
                }
                File directory = null;
                String basePath = "";
                // From Froyo on, the platform's public Pictures directory is used; older releases
                // build the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpapers");
                }
                // mkdirs also creates any missing parent folders.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                basePath = directory.getAbsolutePath();

                if (basePath != null) {
                    photoFileName = buildUniqueFileUri(basePath, fileName, extension);
                }
                Uri targetUri = null;
                if (photoFileName != null) {
                    targetUri = Uri.parse(photoFileName);
                }
                File targetFile = null;
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }

                if (targetFile != null) {
                    AssetManager assets = getResources().getAssets();
                    try {
                        // Reads the asset through a file descriptor. On IOException the trace is
                        // printed and control falls through to return the same targetUri.
                        AssetFileDescriptor assetFd = assets.openFd(photoPath);
                        copyAssetToFile(assetFd, targetFile);
                        // The scan broadcast makes the media store and gallery apps pick up the
                        // new file.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(scanIntent);
                        return targetUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return targetUri;
            }


        }
        return null;
    }

    private static String buildUniqueFileUri(String basePath, String fileName, String extension) {
        String uri = fileName + extension;
        File file = new File(basePath, uri);
        int counter = 0;
        while (file.exists()) {
            counter++;
            uri = fileName + counter + extension;
            file = new File(basePath, uri);
        }
        return "file://" + basePath + File.separator + uri;
    }


    /**
     * Streams the asset into targetFile through an 8 KB buffer, replacing any existing content.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile) throws IOException
    {  InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            // Transfer bytes from in to out
            byte[] buffer = new byte[8192];

            int length = 0;
            // read returns -1 at end of stream. Only length bytes are written, so a partly filled
            // last buffer is copied correctly.
            while ((length = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, length);
            }
        }
        catch (IOException e)
        {
            // The trace is printed and the exception rethrown so the caller can see that the copy
            // failed.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closes input first, then output; closing the buffered output flushes its remaining
            // bytes to the file.
            try
            {
                if (in != null)
                {
                    in.close();  // release file.
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

	@Override
	protected void onResume()
	{
			super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}
	
    /* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The item id carries the adapter position set in onCreateContextMenu. The group id picks the
	 * action: 1 for wallpaper, 3 for share.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = item.getItemId();
	    // NO_POSITION (-1) means the holder had no binding when the menu was built; such items go
	    // to the superclass.
	    if(position != RecyclerView.NO_POSITION)
	    {
	        switch(item.getGroupId())
	        {
	        	case 1:
	        	{
                    if (wallpaperEnabled) {
                        // Code 2 matches case 2 in onRequestPermissionsResult, which resumes with
                        // selectedPosition.
                        pendingPermissionAction = 2;
                        selectedPosition = position;

                        if (ContextCompat.checkSelfPermission(Gallery131620.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {


                            // When the system says a rationale is due, a dialog explains the need
                            // first. Only its positive button sends the request; cancel runs the
                            // same listener, whose switch ignores it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery131620.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionAction);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingPermissionAction
                                );
                            }

                        } else {

                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    // Returns true even when wallpapers are disabled, so the superclass never sees
                    // this group.
                    return true;
	        	}
	        	case 3:
	        	{
	                if (shareEnabled)
	                {
		            	Intent shareIntent = getSharePictureIntent(this, position);
		        		// getSharePictureIntent returns null for a blank photo entry, in which
		        		// case nothing starts.
		        		if (shareIntent != null)
		        		{
		        			startActivity(shareIntent);
		        		}
		        		return true;
	                }
	        	}
	        	// When sharing is disabled, case 3 falls through to here and still reports the
	        	// item as handled.
	        	case 2:
	        	{
	        		return true;
	        	}
	        }
	    }
	    return super.onContextItemSelected(item);
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Registered first so the receiver exists before any wallpaper action; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

		if (this.colorThemeId == -1)
			this.colorThemeId = ThemeHelper.getThemeId(this);
		applyTheme();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null){

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int dimension =  3;
            // Cells start at a third of the shorter side. The column count is rounded up when the
            // width does not divide evenly, then the size is recomputed to fill the width exactly.
            // For 1080x1920 that gives 360, 3 columns, 360; for 1920x1080 it gives 360, then 5.33
            // rounded up to 6 columns, then 320.
            thumbnailSize = Math.min(display.getWidth()/dimension, display.getHeight()/dimension);
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < ((double)display.getWidth())/thumbnailSize) columnCount ++;
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip a full relayout.
            recyclerView.setHasFixedSize(true);
            switch (layoutStyle) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps on thumbnails arrive in
            // onItemClick.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
        }


		AdManager.load();
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

    /**
     * Opens the detail screen for the tapped position. The class is resolved by name at run time;
     * if it cannot be found the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        Class itemClass = null;

        try {
            itemClass = Class.forName("com.mivorio.dev637672.app756095.Gallery131620_Content");
            Intent itemIntent = new Intent(this, itemClass);
            // CLEAR_TOP reuses an existing instance of the detail screen in the back stack instead
            // of stacking another copy; "index_position" tells it which photo to show.
            itemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itemIntent.putExtra("index_position", position);

            Navigator.open(this, itemIntent);
        } catch (ClassNotFoundException e) {

        }

    }


    /**
     * Reacts to every wallpaper change but toasts only when this screen itself wrote the wallpaper
     * directly.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Maps an index of photo_files to its asset path under this gallery's folder. A blank entry
	 * yields "". The index must lie within the array or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	private String getPhotoPath(int index)
	{
		String path  = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery131620_photo_files);
		if (!"".equals(photoFiles[index]))
			path = "Gallery131620/gallery_756095_637672_131620/" + photoFiles[index];
		return path;
	}
	
	/**
	 * Static so callers with any Context can build it. It shares the asset through a content URI
	 * of the app's asset provider, with the asset path appended, and wraps it in a chooser; a
	 * blank entry yields null.
	 */
	static Intent getSharePictureIntent(Context context, int index)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");

		String photoPath = "";
		String[] photoFiles = context.getResources().getStringArray(R.array.Gallery131620_photo_files);
		if (!"".equals(photoFiles[index]))
		{
			photoPath = "Gallery131620/gallery_756095_637672_131620/" + photoFiles[index];
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev637672.app756095.provider.FileAssetProvider/" + photoPath));
			return Intent.createChooser(sendIntent, context.getString(R.string.share_using));
		}
		return null;
	}


    /**
     * Thumbnails come from the photo_index_files array, while clicks and menu actions pass the
     * same position to code that indexes photo_files. Both arrays must therefore line up entry by
     * entry.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache cache = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery131620_photo_index_files;

        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            cache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag is set to the asset path before asking the cache and is cleared only when a
            // drawable comes back at once. On a miss the view keeps the path as its tag, and the
            // image is left to the loader handed to the cache.
            ThumbnailHolder theHolder = ((ThumbnailHolder) holder);
            if (theHolder != null && theHolder.thumbnail != null) {
                String photoFile = "Gallery131620/gallery_756095_637672_131620/" + photoFiles[position];
                ThumbnailLoader loader = new ThumbnailLoader(theHolder.thumbnail, photoFile);
                theHolder.thumbnail.setTag(photoFile);
                BitmapDrawable d = cache.get(photoFile, loader);
                if (d != null) {
                    theHolder.thumbnail.setImageDrawable(d);
                    theHolder.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates without attaching; the RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            /**
             * Each thumbnail is forced to an imageSize square. The context menu is registered only
             * when at least one of wallpaper or share is enabled.
             */
            public ThumbnailHolder(View itemView, int imageSize, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(imageSize, imageSize);
                    thumbnail.setLayoutParams(lparams);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so it reflects the holder's current
                    // binding rather than the one it had when created.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id, and groups 1 and 3 match the cases in
                // onContextItemSelected.
                int position = this.getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled)
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 2 resumes the wallpaper action for selectedPosition. An empty result array
        // means the request was cancelled; denial and cancellation both do nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(selectedPosition);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
