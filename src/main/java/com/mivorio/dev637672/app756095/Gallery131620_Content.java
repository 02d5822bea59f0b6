/*
 * Shows a gallery of bundled image assets in a swipeable pager, one PhotoViewerFragment per entry
 * of a file-name array resource, with parallel title and caption arrays. Caption visibility is one
 * activity-wide flag: it is pushed to fragments as pages scroll or are selected, toggled from the
 * options menu, and saved across recreation. Setting a wallpaper runs from
 * requestWallpaperPermission to setWallpaper, which copies the asset into public Pictures storage,
 * resolves it to a MediaStore content Uri and offers a "set as" chooser, with a direct
 * WallpaperManager write as fallback. WallpaperSetReceiver, registered in onCreate and
 * unregistered in onDestroy, confirms a direct write by toasting on ACTION_WALLPAPER_CHANGED.
 * Sharing sends the asset path through a content provider Uri.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so the three listener
 * callbacks below keep neighbouring pages' captions in step with captionsVisible.
 */
public class Gallery131620_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance of this activity; only isAdsEnabled reads it.
     */
    private static AdHelper adHelper = new AdHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int lastIndex = -1;

    /**
     * When true, onCreate opens on the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu entries and
     * setWallpaper itself.
     */
    private boolean wallpaperEnabled = !Feature.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Also the starting caption state when there is no saved instance state.
     */
    private boolean captionsEnabled = true;
    /**
     * One receiver instance, so the register call in onCreate and the unregister call in onDestroy
     * operate on the same object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only between a direct WallpaperManager write and the resulting broadcast, so the
     * success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsEnabled;
    /**
     * Null until onCreate; getItem hands it to every fragment it builds, so the adapter must not
     * create pages before onCreate assigns it.
     */
    private ImageCache imageCache = null;

    private Uri copyAssetToPictures(int position, final boolean wallpaper){
        String imagePath = getImagePath(position);
        Uri assetPath = (imagePath != "") ? Uri.parse(imagePath) : null;
        if (assetPath != null){
            Uri destUri = null;
            String destDir = null;
            File destFile = null;

            String fileName = assetPath.getLastPathSegment();
            // Keeps the dot, so "skull.png" gives ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));

            // For wallpapers the base name becomes "wallpaper" and the asset's extension is kept:
            // "skull.png" is saved as wallpaper.png, or wallpaper1.png when that already exists.
            if (wallpaper){
                String prefix = "wallpaper";
                if ((fileName == null) || ("".equals(fileName))){
                    fileName = prefix;
                    extension = ".jpg";
                }
                else{
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = prefix;
                }

            }
            else{
                if ((fileName == null) || ("".equals(fileName))){
                    fileName = "image";
                    extension = ".jpg";
                }
            }

            // getExternalStoragePublicDirectory exists from API 8 on; older releases build the
            // same Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers").getAbsolutePath();
            }
            else{
                destDir = (Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpapers");
            }

            if (destDir != null){
                File destDirectory = new File(destDir);
                // The folder and any missing parents must exist before a file can be opened in it.
                if (!destDirectory.exists()){
                    destDirectory.mkdirs();
                }
            }

            if (destDir != null){
                String uriString = uniqueFileUri(destDir, fileName, extension);
                if (uriString != null){
                    destUri = Uri.parse(uriString);
                    if (destUri != null){
                        destFile = new File(destUri.getPath());
                    }
                }
            }

            if (destFile != null){
                try{
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package; otherwise it throws FileNotFoundException, an IOException, which
                    // the catch below logs.
                    AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath.toString());
                    copyStream(fd, destFile);

                    // Asks the media scanner to index the new file so it shows up in gallery apps
                    // and in the MediaStore query that setWallpaper runs next.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                }
                catch (IOException ioe){
                    ioe.printStackTrace();
                }
            }
            return destUri;

        }
        return null;
    }

    /**
     * Get a suitable, non-conflicting file path for the provided name + extension
     *
     * @param dir The directory the file will be created in
     * @param fileName The file name without extension
     * @param fileNameExtension The file name extension, including the dot
     * @return A file:// URI string for a file in {@code dir} that doesn't exist yet.
     */
    private static String uniqueFileUri(String dir, String fileName, String fileNameExtension){
        // Suffix 0 means the first candidate carries no number; each clash tries the next one,
        // written straight after the name with no separator, e.g. wallpaper.jpg, wallpaper1.jpg,
        // wallpaper2.jpg.
        int fileSuffix = 0;
        String fileNameString = fileName + fileNameExtension;
        File fnf = new File(dir, fileNameString);

        /* Loop until we have a unique name */
        while (fnf.exists()){
            fileSuffix++;
            fileNameString = fileName + String.valueOf(fileSuffix) + fileNameExtension;
            fnf = new File(dir, fileNameString);
        }

        fileNameString = "file://" + dir + File.separator + fileNameString;

        return fileNameString;

    }
    /**
     * Update the fragment at the specified index with the new caption state.
     *
     * @param index   The index of the fragment to update
     * @param captionsVisible The new captions' visibility
     * @param refresh Passed on to the fragment together with the new caption state
     */
    private void updateFragment(int index, boolean captionsVisible, boolean refresh){
        // onPageScrolled passes position + 1, which equals getCount() on the last page, so
        // out-of-range indexes must be dropped here.
        if (index >= 0 && index < pagerAdapter.getCount()){
            // Returns the fragment the adapter already holds for this position or creates one
            // through getItem, and through the adapter's override also refreshes the weak
            // reference kept in fragmentRefs.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);

            if (fragment != null){
                // Only the options-menu caption toggle passes refresh as true; the page-change
                // callbacks pass false.
                fragment.setCaptionsVisible(captionsVisible, refresh);
            }
        }
    }

    private static void copyStream(AssetFileDescriptor af, File destinationPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(af.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationPath));

            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk is usually shorter than the 8 KB buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so copyAssetToPictures's own catch sees the failure.
            throw e;
        } finally {
            // Closing the BufferedOutputStream flushes its remaining bytes, so the destination
            // file is complete only after this close runs.
            try {
                if (in != null){
                    in.close();
                }
                if (out != null){
                    out.close();
                }
            } catch (IOException ioe){
                ioe.printStackTrace();
                throw ioe;
            }

        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is off or the
     * position has no file. For the entry "p1.jpg" the stream Uri ends in the FileAssetProvider
     * authority followed by "/Gallery131620/gallery_756095_637672_131620/p1.jpg".
     */
    private Intent createShareIntent(int position){
        Intent iShare = null;

        if (shareEnabled){
            iShare = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever the asset's extension.
            iShare.setType("image/jpeg");
            String imagePath = getImagePath(position);
            if (imagePath != ""){
                iShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev637672.app756095.provider.FileAssetProvider/" + imagePath));
            }
            else{
                iShare = null;
            }
        }

        if (iShare != null){
            iShare = Intent.createChooser(iShare, getString(R.string.share_using));
        }

        return iShare;
    }

    /**
     * Maps a page position to its asset-relative path, e.g. the entry "p1.jpg" becomes
     * "Gallery131620/gallery_756095_637672_131620/p1.jpg"; an out-of-range position or an empty
     * entry gives "".
     */
    private String getImagePath(int position){
        String[] location = getResources().getStringArray(R.array.Gallery131620_photo_files);
        if (position>=0 && position < location.length && !"".equals(location[position])){
            return "Gallery131620/gallery_756095_637672_131620/" + location[position];
        }
        return "";
    }

    /**
     * Hands the image at position to a wallpaper picker through a "set as" chooser or, where that
     * route is not used or nothing handles the chooser, writes it to WallpaperManager directly.
     * Returns without action when wallpapers are disabled.
     */
    private void setWallpaper(int position){
        Uri imageUri = null;
        File imagePathFile = null;

        if (!wallpaperEnabled){
            return;
        }

        /* Pre-Gingerbread devices set the wallpaper directly unless WallpaperCompat says otherwise; all others use the "set as" chooser */
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperCompat.supportsSetAs()){
            if (wallpaperEnabled){
                String imagePath = getImagePath(position);
                if (imagePath != ""){
                    /* Get a uri to the copy of the wallpaper file we saved */
                    Uri imagePathUri = copyAssetToPictures(position, wallpaperEnabled);
                    // imagePathUri is non-null here because copyAssetToPictures returns null only
                    // for an empty image path, which the check above rules out.
                    imagePathFile = new File(imagePathUri.getPath());

                    String whereVal = imagePathFile.getAbsolutePath();
                    // The DATA column holds a file's absolute path, so this equality query finds
                    // the row that the media scanner created for the copy.
                    String where = MediaStore.Images.Media.DATA + "=?";
                    String[] whereArgs = new String[]{whereVal};
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};

                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            where,
                            whereArgs,
                            null
                    );

                    if (cursor != null && cursor.moveToFirst()){
                        int imageColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
                        int imageId = cursor.getInt(imageColumnIndex);
                        // A row with _ID 42 gives the content Uri EXTERNAL_CONTENT_URI/42, which
                        // other apps can open, unlike the private file path.
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    else if (imagePathFile.exists()){
                        /* The picture exists but is not indexed by the media gallery, so add it */
                        ContentValues values = new ContentValues();
                        // The scan requested by copyAssetToPictures may not have finished yet, so
                        // the row is inserted directly with just the file path.
                        values.put(MediaStore.Images.Media.DATA, whereVal);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else{
                        imageUri = null;
                    }
                    if (cursor != null){
                        cursor.close();
                    }

                    if (imageUri != null){
                        // ACTION_ATTACH_DATA lets the user choose which app uses the image, for
                        // example a launcher's wallpaper setter.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(imageUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The receiving app gets temporary access to the content Uri through these
                        // grant flags.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try{
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException anfe){
                            /* Nothing handles the chooser, so fall back */
                            if (WallpaperCompat.isFallbackAvailable()){
                                WallpaperCompat.startFallback(this);
                                return;
                            }

                            try{
                                if (imagePath != ""){
                                    try{
                                        // Set before setStream so that the
                                        // ACTION_WALLPAPER_CHANGED broadcast this write triggers
                                        // finds the flag and shows the success toast.
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(imagePath);
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        stream.close();
                                    }
                                    catch (IOException ioe){
                                        // Cleared on failure so a later wallpaper change from
                                        // elsewhere does not produce a false success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe){
                                // Give up silently
                            }
                        }
                    }
                }

            }

        }
        else{
            /* Set the wallpaper directly from the asset */
            final String imagePath = getImagePath(position);
            if (imagePath != ""){
                try{
                    // Same direct write as the fallback above: flag raised first, cleared and a
                    // failure toast shown on IOException.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(imagePath);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();
                }
                catch (IOException ioe){
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private int permissionRequestCode;
    /**
     * Writing the copy into public storage needs WRITE_EXTERNAL_STORAGE. If it is already granted
     * the wallpaper is set at once; otherwise a request goes out with code 2, which
     * onRequestPermissionsResult matches before calling setWallpaper.
     */
    private void requestWallpaperPermission(){
        // Stored in a field because the dialog listener sends the request later, after this method
        // has returned.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // No permission so ask for it
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                // Show a rationale for needing the permission
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                String[] permissionArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                // Inside the listener, this refers to the listener, so the
                                // activity is named explicitly.
                                ActivityCompat.requestPermissions(Gallery131620_Content.this, permissionArray, permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Do nothing
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            }
            else{
                // Request the permission (This leads to the permission dialog being shown)
                String[] permissionArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissionArray, 2);
            }
        }
        else{
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state){

    }

    /**
     * Pushes the caption state to pages position and position + 1 without a refresh. The second
     * index is dropped on the last page.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
        // Update the current and the next page
        updateFragment(position, captionsVisible, false);
        // On the last page position + 1 equals getCount, and updateFragment drops it.
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position){
        // Covers a page reached without scroll callbacks, such as a jump made by setCurrentItem.
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * A broadcast receiver to respond to action.WALLPAPER_CHANGED being fired and give the user an indication of the result.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent){
            // The broadcast fires for every wallpaper change, so the flag limits the toast to
            // changes started by a direct write here.
            if (wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final String getScreenName(){
        return "Photo";
    }

    @Override
    protected final String getActivityTitle(){
        return getString(R.string.Gallery131620_activity_title);
    }

    @Override
    protected final boolean hasAds(){
        return true;
    }

    @Override
    protected final boolean isAdsEnabled(){
        // Passes the fixed "none" argument to the shared helper.
        return adHelper.isEnabled(this,"none");
    }

    @Override
    public final int getThemeResId(){
        // Swaps the two unpinned detail themes for their pinned counterparts; any other theme is
        // returned unchanged.
        int theme = super.getThemeResId();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage){
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    protected final void setupLayout(){
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void loadAds(){
        // Loads the base activity's ads, then the content-screen ads.
        super.loadAds();

        AdManager.loadContentAds();
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position let the caption toggle reach fragments the pager still
         * caches without keeping destroyed ones alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object){
            super.destroyItem(container, position, object);

            // The reference is cleared but its key stays in the map, so a later lookup finds a
            // reference whose get returns null.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null){
                reference.clear();
            }
        }

        @Override
        public final int getCount(){
            // The files array alone fixes the page count, so the title and caption arrays must
            // have at least as many entries or getItem indexes past their end.
            return getResources().getStringArray(R.array.Gallery131620_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i){
            PhotoViewerFragment fragment = null;

            Resources resources = getResources();
            if (resources != null){
                String[] files = resources.getStringArray(R.array.Gallery131620_photo_files);
                String[] title = resources.getStringArray(R.array.Gallery131620_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery131620_photo_captions);

                if (files != null && title != null && captions != null){
                    String path = "Gallery131620/gallery_756095_637672_131620/" + files[i];
                    // New pages start with the current caption state, so fragments that were
                    // destroyed pick up any toggle made while they were gone.
                    fragment = PhotoViewerFragment.newInstance(path, title[i], captions[i], captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position){
            // Wraps the library method so that every fragment handed to the pager, reused or new,
            // replaces the weak reference stored for its position.
            final Object objectRef = super.instantiateItem(container, position);

            if (objectRef != null){
                PhotoViewerFragment fragment = (PhotoViewerFragment) objectRef;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null){
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return objectRef;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share, and
        // group 2 is consumed without any action.
        boolean handled = true;
        int position = pager.getCurrentItem();
        if (position != -1){
            switch (item.getGroupId()){
                case 1:// Wallpaper
                    if (wallpaperEnabled){
                        requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:// Share
                    if (shareEnabled){
                        Intent iShare = createShareIntent(position);
                        if (iShare != null){
                            startActivity(iShare);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        else{
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        if (savedInstanceState != null){
            // Uses the same "CaptionState" key as onSaveInstanceState, with true when the key is
            // absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        if (outState != null){
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setupActivity();

        // A saved state wins over the default, so a recreated activity keeps the caption state the
        // user last toggled.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Must come before the adapter is created, because getItem passes imageCache into each
        // fragment.
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Create an adapter that when requested, will return a fragment representing an object in the collection
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // ViewPager and its adapters use support library fragments, so use support. getSupportFragmentManager.
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a display density of
        // 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Set the pager's position from the intent
        if (restoreIndexFromIntent){
            Bundle intentCarrier = getIntent().getExtras();
            int index = -1;
            if (intentCarrier != null){
                // -1 means no extra was given, so the pager stays on page 0.
                index = intentCarrier.getInt("index_position", -1);
            }

            if (index != -1){
                // false jumps straight to the page without a smooth-scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        // Load the ads
        AdManager.loadContentAds();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled){
            // Arguments are group id, item id, order and title; onContextItemSelected switches on
            // the group id, so these ids must stay in step with it.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled){
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The inflated menu drops the entries whose feature is off, and the share action is added
        // in code under R.id.share so that onOptionsItemSelected can match it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null){
            if (!captionsEnabled){
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled){
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        MenuItem item;
        if (shareEnabled){
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null){
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Pairs with the registration in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.captions:  // Toggle state of the caption/description text
                captionsVisible = !captionsVisible;
                // The current page is refreshed separately; the loop below skips it.
                int currentSelectedPage = pager.getCurrentItem();
                // Update the current fragment and refresh it
                updateFragment(currentSelectedPage, captionsVisible, true);

                // Update all our other fragments (ViewPager pre-fetches and caches them)
                for (int i = 0; i < pagerAdapter.getCount(); ++i){
                    Fragment cached = null;
                    // Positions never instantiated, or whose fragment was destroyed, yield no live
                    // fragment and are skipped; getItem gives them the new state when they are
                    // recreated.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null){
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentSelectedPage && fragment != null){
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;

            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;

            case R.id.share:
                int position = pager.getCurrentItem();
                Intent iShare = createShareIntent(position);
                // Starts whatever createShareIntent returns for the current page.
                startActivity(iShare);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        switch(requestCode){
            case 2:
                // An empty result array means the request was cancelled, so the wallpaper is set
                // only on an explicit grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
