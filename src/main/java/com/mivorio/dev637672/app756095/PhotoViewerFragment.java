package com.mivorio.dev637672.app756095;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and, while captions are visible, its
 * caption. Everything it shows is kept in its arguments, so it survives recreation.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Handed in by the viewer; a recreated page takes the shared one.
     */
    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle arguments = new Bundle();
        arguments.putString(PATH, path);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_page, container, false);
        Bundle arguments = getArguments();
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }

        String path = arguments.getString(PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // A long press on the photo opens the viewer's context menu
        registerForContextMenu(photo);
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.get(path, new ThumbnailLoader(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }

        ((TextView) page.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        showCaption();
        return page;
    }

    /**
     * With refresh the caption changes at once; without, after the pass that is under way, as the
     * pager updates its pages while it scrolls.
     */
    public void setCaptionsVisible(boolean visible, boolean refresh) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (refresh) {
            showCaption();
        } else if (captionView != null) {
            captionView.post(new Runnable() {
                @Override
                public void run() {
                    showCaption();
                }
            });
        }
    }

    private void showCaption() {
        if (captionView != null) {
            captionView.setVisibility(getArguments().getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        }
    }
}
