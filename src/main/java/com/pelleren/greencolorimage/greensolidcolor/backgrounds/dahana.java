/*
 * Shows a gallery of wallpaper thumbnails, decodes the full image for the selected item in the
 * background into a preview, and offers share, download and set-wallpaper actions. onCreate reads
 * settings from the "posesislam" preferences and resolves two name arrays into resourceIds and
 * thumbnailIds before the adapter is attached, and one gallery position indexes both lists and the
 * name array. Binding thumbnails and resuming the screen drive ad requests through AdManager,
 * using slot keys from preferences and backup slots from a RemoteConfig stored as JSON under
 * "testament". Each successful download or wallpaper change updates counters in preferences and
 * then opens bishop.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class dahana extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    Activity active_activity;
    /**
     * How many times thumbnail binding has triggered an ad attempt. It picks the threshold: 32
     * binds before the first attempt, 25 after that.
     */
    long adShownCount;
    /**
     * Thumbnail binds since the last ad attempt. It is reset in onCreate, in onResume and after
     * each attempt.
     */
    int adCounter;

    /**
     * The three slot keys come from "harishchandra", "molded" and "sarvesh" in onCreate. Each is
     * passed to AdManager paired with backups12, backups13 and backups11 respectively.
     */
    String secondarySlotKey;
    String tertiarySlotKey;
    String primarySlotKey;

    /**
     * Set to this in onCreate. It serves as the context for Dexter, AdManager and bishop launches.
     */
    AppCompatActivity host;

    /**
     * Reassigned to the same preferences file after each editor.apply().
     */
    SharedPreferences prefs;

    String soham;

    private ImageView previewView;
    /**
     * The bitmap now in the preview. ThumbnailLoader recycles it when a new one replaces it.
     */
    private Bitmap currentBitmap;
    private Gallery gallery;
    /**
     * Full-size image ids in gallery order. ThumbnailLoader and all three actions index this list
     * with the selected position.
     */
    private ArrayList<Integer> resourceIds;
    /**
     * Thumbnail ids shown by ImageAdapter. Its size is the gallery's item count.
     */
    private ArrayList<Integer> thumbnailIds;

    /**
     * The latest decode task. It is cleared once its bitmap is shown, or in onDestroy if the task
     * is unfinished.
     */
    private ThumbnailLoader thumbnailLoader;
    /**
     * While true, selection still cancels a running decode but starts none.
     */
    boolean locked;

    /**
     * Counts onResume calls so that the first one, which follows onCreate, skips the ad reload.
     */
    long resumeCount;

    String emptyString;
    String chargerValue;
    String moversValue;

    /**
     * JPEG compress quality for both saving and sharing, parsed in onCreate.
     */
    int jpegQuality;
    String qualityDefault;

    /**
     * The resource type passed to getIdentifier when resolving names from the string arrays.
     */
    String resourceType;
    String appName;
    SharedPreferences.Editor editor;

    /**
     * The app name with spaces removed. It starts every downloaded file name.
     */
    String wallpaperPrefix;

    /**
     * Binds thumbnailIds into ImageViews inflated from R.layout.organisms, reusing convertView
     * when one is given. Every bind also counts toward the next ad attempt.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        ImageAdapter(dahana context) {
            this.activity = context;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = context.getLayoutInflater();
        }

        public int getCount() {
            return thumbnailIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        dahana activity;

        public View getView(int position, View convertView, ViewGroup parent) {
            // Worked example: after creation or a resume, the 33rd bind pushes adCounter to 33,
            // which is over 32. That bind starts an ad attempt and resets the counter. After that,
            // each 26th bind exceeds 25 and triggers the next attempt.
            activity.adCounter++;
            if ((adShownCount == 0 && activity.adCounter > 32) || (adShownCount != 0 && activity.adCounter > 25)) {
                SharedPreferences prefs1 = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
                // Expects "testament" to hold RemoteConfig JSON, because its backup fields are
                // read right away.
                RemoteConfig setting = new Gson().fromJson(prefs1.getString("testament", ""),
                        RemoteConfig.class);
                activity.adCounter = 0;
                adShownCount = adShownCount + 1;

                AdManager.tryShowAd(host, primarySlotKey, setting.backups11, secondarySlotKey,
                        setting.backups12, tertiarySlotKey, setting.backups13);

            }
            final int thumbnailId = thumbnailIds.get(position);

            // The cast requires the root of R.layout.organisms to be an ImageView.
            final ImageView photoView = (ImageView)
                    (convertView == null ? inflater.inflate(
                            R.layout.organisms, parent, false) : convertView);

            photoView.setImageResource(thumbnailId);
            Drawable thumbnailImage = photoView.getDrawable();
            if (thumbnailImage != null) {
                thumbnailImage.setDither(true);
            } else {
                Log.e("offence", String.format("sean", thumbnailId, position));
            }

            return photoView;
        }
    }

    /**
     * Decodes resourceIds at the given position off the main thread as ARGB_8888 without
     * dithering, then puts the result in previewView.
     */
    class ThumbnailLoader extends AsyncTask<Integer, Void, Bitmap> {
        dahana activity;
        BitmapFactory.Options options;

        ThumbnailLoader(dahana activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Asks BitmapFactory to abort a decode in progress, which sets options.mCancel, and also
         * cancels the task with interruption.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        resourceIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // The result is shown only if neither the task nor the decode was cancelled. Otherwise
            // it is recycled right away, because nothing else holds it.
            if (!isCancelled() && !options.mCancel) {
                // Help the GC
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }

                ImageView v = activity.previewView;
                v.setImageBitmap(b);
                activity.currentBitmap = b;

                Drawable thumbnailImage = v.getDrawable();
                thumbnailImage.setFilterBitmap(true);
                thumbnailImage.setDither(true);
                v.postInvalidate();

                // A null loader tells later code that no decode is pending.
                activity.thumbnailLoader = null;
            } else {
                b.recycle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished decode so it does not outlive the screen.
        if (thumbnailLoader != null && thumbnailLoader.getStatus() != ThumbnailLoader.Status.FINISHED) {
            thumbnailLoader.cancel(true);
            thumbnailLoader = null;
        }
    }

    /**
     * Cancels any unfinished decode first, so that only the most recent selection can reach the
     * preview.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        ThumbnailLoader task = thumbnailLoader;
        if (task != null && task.getStatus() != ThumbnailLoader.Status.FINISHED) {
            task.cancelDecode();
        }
        if (!locked) {
            thumbnailLoader = (ThumbnailLoader)
                    new ThumbnailLoader(this).execute(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        adCounter = 0;
        resumeCount++;

        // The first resume comes right after onCreate. Only later resumes, such as a return from
        // bishop or the share chooser, reload ads with the RemoteConfig backups.
        if (resumeCount > 1) {
            SharedPreferences prefs1 = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
            String value = prefs1.getString("testament", "");
            RemoteConfig setting = new Gson().fromJson(value,
                    RemoteConfig.class);
            AdManager.selectAndLoad(host, primarySlotKey, setting.backups11, secondarySlotKey, setting.backups12, tertiarySlotKey,
                    setting.backups13, false);
        }

    }

    /**
     * Resolves each name in the first array into resourceIds and each name in the second into
     * thumbnailIds. getIdentifier returns 0 for an unknown name, and such names are skipped. So a
     * position matches the same entry in both arrays and in R.array.tony only when every name
     * resolves.
     */
    private void loadIds(Resources r, String packageName, int string_array, int string_array2) {
        String[] extras = r.getStringArray(string_array);
        for (String extra : extras) {
            int res = r.getIdentifier(extra, resourceType, packageName);
            if (res != 0) {
                resourceIds.add(res);
            }
        }
        String[] thumbs = r.getStringArray(string_array2);
        for (String thumb : thumbs) {
            int res = r.getIdentifier(thumb, resourceType, packageName);
            if (res != 0) {
                thumbnailIds.add(res);
            }
        }

    }

    /**
     * Handles the share, download and set-wallpaper buttons for the
     * selected wallpaper.
     */
    public void onClick(View v) {
        int position;
        switch (v.getId()) {
            case R.id.vasant:

                // The full image is decoded on the main thread before permission is asked. The
                // captured bitmap is shared only if both storage permissions are granted.
                position = gallery.getSelectedItemPosition();
                final int shareResId = resourceIds.get(position);
                final Bitmap bitmap = BitmapFactory.decodeStream(host.getResources().openRawResource(shareResId));
                Dexter.withContext(host)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    shareImage(bitmap);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                // Continuing the request without showing a rationale lets the
                                // system permission prompt appear again.
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();

                break;
            case R.id.finch:
                position = gallery.getSelectedItemPosition();
                String separator;

                separator = prefs.getString("trevor", emptyString);
                String extension = prefs.getString("jordan", emptyString);
                final int resId = resourceIds.get(position);
                final Bitmap downloadBitmap = BitmapFactory.decodeStream(host.getResources().openRawResource(resId));
                String[] wallpaperNames = getResources().getStringArray(R.array.tony);
                // For example, appName "Green Walls", separator "_", array name "leaf" and
                // extension ".jpg" give "GreenWalls_leaf.jpg".
                final String fileName = wallpaperPrefix + separator + wallpaperNames[position] + extension;
                Dexter.withContext(host)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    // If saving fails, nothing is recorded and bishop is not
                                    // opened.
                                    if (!saveBitmap(downloadBitmap, fileName, "")) return;
                                    // "statesman" becomes the "planes" value followed by the file
                                    // name, and it is written before bishop starts.
                                    host.getSharedPreferences("posesislam", Context.MODE_PRIVATE).edit().putString("statesman", prefs.getString("planes", emptyString) + fileName).apply();
                                    host.startActivity(new Intent(host, bishop.class));
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();

                break;
            case R.id.odessa:
                // On Android N and later a dialog chooses home, lock or both. Earlier versions
                // pass the raw resource stream to Context.setWallpaper(InputStream), which sets
                // only the system wallpaper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showWallpaperDialog();
                } else {
                    position = gallery.getSelectedItemPosition();
                    try {
                        setWallpaper(getResources().openRawResource(resourceIds.get(position)));
                        setResult(RESULT_OK);
                    } catch (IOException e) {
                        Log.e("overall", e.getMessage());
                        break;
                    }
                    // The counters and "statesman" are updated only when the wallpaper was set.
                    editor = prefs.edit();
                    // Both "falguniphalguni" and "spinach" count successful wallpaper changes.
                    // "statesman" is overwritten with the "mirage" value.
                    editor.putLong("falguniphalguni", prefs.getLong("falguniphalguni", 0) + 1);
                    editor.putString("statesman", prefs.getString("mirage", emptyString));
                    editor.putLong("spinach", prefs.getLong("spinach", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
                    startActivity(new Intent(dahana.this, bishop.class));
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at jpegQuality into the public Downloads folder, inside
     * subfolder when it isn't blank. A file with the same name is replaced. Errors are only
     * printed, and false tells the caller that the file was not written.
     */
    private boolean saveBitmap(Bitmap bitmap, String filename, String subfolder) {

        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // The only caller passes "", so downloads land directly in the Downloads folder.
        if (subfolder != null && !subfolder.equals("") && !subfolder.trim().equals("")) {
            absolutePath += "/" + subfolder;
        }
        File folder = new File(absolutePath);
        try {
            if (!folder.exists()) {
                // A failed mkdirs is not checked here. It shows up as an exception when the stream
                // is opened below, and the method then returns false.
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File(folder, filename);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sets the selected image through WallpaperManager flags, which need Android N or later. This
     * is met because only the dialog shown on N and later calls it. An unknown walltype sets
     * nothing and records nothing.
     */
    private void setWallpaper(String walltype) {
        WallpaperManager wm = WallpaperManager.getInstance(dahana.this);
        int position = gallery.getSelectedItemPosition();
        // The full image is decoded from the raw resource on the main thread before any branch
        // runs.
        Bitmap bmp = BitmapFactory.decodeStream(getResources().openRawResource(resourceIds.get(position)));
        try {
            switch (walltype) {
                case "home":
                    wm.setBitmap(bmp, null, false, WallpaperManager.FLAG_SYSTEM);
                    editor = prefs.edit();
                    editor.putLong("falguniphalguni", prefs.getLong("falguniphalguni", 0) + 1);
                    editor.putString("statesman", prefs.getString("mirage", emptyString));
                    editor.putLong("spinach", prefs.getLong("spinach", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
                    startActivity(new Intent(dahana.this, bishop.class));
                    break;
                case "lock":
                    wm.setBitmap(bmp, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    editor.putLong("falguniphalguni", prefs.getLong("falguniphalguni", 0) + 1);
                    editor.putString("statesman", prefs.getString("mirage", emptyString));
                    editor.putLong("spinach", prefs.getLong("spinach", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
                    startActivity(new Intent(dahana.this, bishop.class));
                    break;
                // Two separate setBitmap calls are needed, one per flag. If the second throws, the
                // home screen is already changed, but no counters are updated.
                case "home_and_lock":
                    wm.setBitmap(bmp, null, false, WallpaperManager.FLAG_SYSTEM);
                    wm.setBitmap(bmp, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    editor.putString("statesman", prefs.getString("mirage", emptyString));
                    editor.putLong("spinach", prefs.getLong("spinach", 0) + 1);
                    editor.putLong("falguniphalguni", prefs.getLong("falguniphalguni", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
                    startActivity(new Intent(dahana.this, bishop.class));
                    break;
            }
        } catch (IOException e) {
            // On an IOException only a toast is shown. Preferences and navigation are skipped.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad counters start at zero for each new instance, so the first ad attempt always
        // needs 33 binds.
        adShownCount = 0;
        this.host = this;

        resumeCount = 0;
        AdManager.loadDefaults(this);
        AdManager.initialize(this);

        AdManager.start(dahana.this, false);

        prefs = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
        editor = prefs.edit();

        emptyString = "";

        qualityDefault = prefs.getString("moonlight", "");
        resourceType = prefs.getString("infoworld", "");

        adCounter = 0;
        moversValue = prefs.getString("movers", "");
        chargerValue = prefs.getString("charger", "");
        // A number in "historical" wins over the "moonlight" default. If neither holds one,
        // parseInt throws and onCreate fails.
        jpegQuality = Integer.parseInt(prefs.getString("historical", qualityDefault));
        tertiarySlotKey = prefs.getString("molded", "");

        appName = prefs.getString("quarry", "");
        wallpaperPrefix = appName.replace(" ", "");
        secondarySlotKey = prefs.getString("harishchandra", "");
        primarySlotKey = prefs.getString("sarvesh", "");

        soham = prefs.getString("soham", "");

        // "mayo" mirrors "movers", and "polls" counts how many times this screen has been created.
        editor.putString("mayo", moversValue);
        editor.putLong("polls", prefs.getLong("polls", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("posesislam", Context.MODE_PRIVATE);

        Resources r = getResources();
        String packageName = getApplication().getPackageName();

        // The layout must be set before any findViewById lookup below.
        setContentView(R.layout.ashes);

        // 24 is only an initial capacity. The lists grow with the arrays.
        resourceIds = new ArrayList<>(24);
        thumbnailIds = new ArrayList<>(24);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Must run before setAdapter, because getCount reads thumbnailIds.
        loadIds(r, packageName, R.array.tony, R.array.directed);

        gallery = findViewById(R.id.toledo);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // No selection callbacks arrive during a fling, so a decode starts only once the gallery
        // settles.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.odessa).setOnClickListener(this);
        findViewById(R.id.vasant).setOnClickListener(this);
        findViewById(R.id.finch).setOnClickListener(this);

        previewView = findViewById(R.id.veteran);

    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Inserts a new MediaStore image row, writes the JPEG into it and offers its content URI
     * through a chooser. Every share adds another row titled "title". A failed insert or write is
     * only printed, and no chooser opens.
     */
    private void shareImage(Bitmap bitmap) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Each share inserts a fresh MediaStore row, and the JPEG is then written through the URI
        // that the insert returns.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outputStream;
        try {
            outputStream = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
            outputStream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }
        // The URI is attached only after the JPEG is written, so the chooser receives a complete
        // image.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Shows R.layout.crashes as a full-width sheet at the bottom of the screen with a transparent
     * window background. Back or a touch outside closes it. Each screen button sets the wallpaper
     * for its target and then dismisses the dialog, while the close icon only dismisses it.
     */
    private void showWallpaperDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.crashes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final Button home_button = dialog.findViewById(R.id.home_screen);
        final Button home_lock_button = dialog.findViewById(R.id.home_and_lock_screen);
        final ImageView close_button = dialog.findViewById(R.id.close);
        final Button lock_button = dialog.findViewById(R.id.lock_screen);

        home_button.setOnClickListener(v -> {
            setWallpaper("home");
            dialog.dismiss();
        });
        lock_button.setOnClickListener(v -> {
            setWallpaper("lock");
            dialog.dismiss();
        });
        home_lock_button.setOnClickListener(v -> {
            setWallpaper("home_and_lock");
            dialog.dismiss();
        });
        close_button.setOnClickListener(v -> dialog.dismiss());

    }
}
