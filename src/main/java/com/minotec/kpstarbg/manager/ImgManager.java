/*
 * Downloads images, stores them as JPEG files in the app's private storage and loads them back as
 * drawables, either picked at random for display or scaled for detail and store views. Saving
 * through saveImageExternalStorage also records the URL-to-file-name pair in StaticData and in the
 * database, while saveAsImage writes only the file. Most methods use StaticData.wallContext as the
 * Context, so it must be set before they are called. Failures are logged and turned into false,
 * null or a bundled placeholder drawable rather than thrown, except in the two direct save
 * methods, which throw IOException.
 */
package com.minotec.kpstarbg.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.minotec.kpstarbg.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

//이미지 관리 캔들
public class ImgManager {

    /**
     * Shared DBManager singleton, used to store URL-to-file mappings and to look up favorites for
     * loadRandomImg.
     */
    private DBManager mDB = DBManager.GetInstance();

    /**
     * Downloads an image and stores it in the app's private files under imgName. Returns false
     * when type 0 finds a file of that name already present, or when no bitmap could be
     * downloaded or written.
     */
    public Boolean saveImgs(String _strImgURL, String imgName, int type, Context mContext) {
        String[] FILELIST;
        Boolean isSave = true;

        // Only type 0 skips a name already present in fileList(); any other type downloads again
        // and overwrites the file.
        if (type == 0) {
            FILELIST = mContext.fileList();
            for ( int z = 0 ; z <FILELIST.length; z++ ) {
                if ( FILELIST[z].equals(imgName)) {
                    return false;
                }
            }
        }

        // Null here means the download, decode or retry failed, and the method then returns false.
        Bitmap yourBitmap = downImageFromURL(_strImgURL);
        if(yourBitmap != null) {
            try {
                saveImageExternalStorage(yourBitmap, imgName, _strImgURL, mContext);

            } catch (IOException e) {
                e.printStackTrace();
                isSave = false;
            }
        }
        // The bitmap is recycled whether or not the write succeeded, so it cannot be reused once
        // this method returns.
        if(yourBitmap != null) {
            yourBitmap.recycle();
        }else{
            isSave = false;
        }
        return isSave;
    }

    /**
     * Saves a bitmap the caller already holds, through StaticData.wallContext. Write errors are
     * only logged, and the bitmap is recycled afterwards, so the caller must not draw it again.
     */
    public void saveBitmapImgs(String _strImgURL, String imgName, Bitmap _bitmap) {
        StaticData mData = StaticData.GetInstance();
        if(_bitmap != null) {
            try {
                saveImageExternalStorage(_bitmap, imgName, _strImgURL, mData.wallContext);
                Log.d("", "bit::"+_bitmap);
            } catch (IOException e) {
                Log.d("", "NULL::: "+e);
                e.printStackTrace();
            }
        }
        if(_bitmap != null) {
            _bitmap.recycle();
        }
    }

    /**
     * Returns null on any Exception, and also if the stream cannot be decoded. On OutOfMemoryError
     * it runs the GC and repeats the whole request once; a second failure of either kind returns
     * null.
     */
    public Bitmap downImageFromURL(String strImageURL) {
        Bitmap imgBitmap = null;


        try {
            URL myFileUrl = new URL(strImageURL);
            URLConnection conn = myFileUrl.openConnection();
            // Only the connect phase has a timeout (2000 ms); reading the body has none set here.
            conn.setConnectTimeout(2000);
            conn.connect();
            // An unknown length (-1) takes the default buffer size.
            int nSize = conn.getContentLength();
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), nSize > 0 ? nSize : 8192);
            imgBitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // The retry opens a fresh connection, because the first stream may already be partly
            // read.
            System.gc();
            try {
                URL myFileUrl = new URL(strImageURL);
                URLConnection conn = myFileUrl.openConnection();
                conn.setConnectTimeout(2000);
                conn.connect();
                int nSize = conn.getContentLength();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), nSize > 0 ? nSize : 8192);
                imgBitmap = BitmapFactory.decodeStream(bis);
                bis.close();
            } catch (Exception ee) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError ee) {
                e.printStackTrace();
                System.gc();
                return null;
            }
        }

        return imgBitmap;
    }

    /**
     * Adds url→imgID to the shared StaticData map, appends that map to urlMaper and saves the pair
     * in the database, all before the image bytes are written. A failing compress or close
     * therefore still leaves the mapping recorded. Always returns true; failures come out as
     * IOException.
     */
    public boolean saveImageExternalStorage(Bitmap image, String imgID, String url, Context mContext) throws IOException{
        StaticData mData = StaticData.GetInstance();
        Log.i("test", "save"+imgID);
        BufferedOutputStream out = new BufferedOutputStream(mContext.openFileOutput(imgID, Context.MODE_PRIVATE));
        mData.map.put(url, imgID);
        mData.urlMaper.add(mData.map);

        //DB에 바로저장
        mDB.saveMAPData(url, imgID);

        // The file is always JPEG at quality 80, whatever the source format, so any alpha channel
        // is dropped.
        image.compress(Bitmap.CompressFormat.JPEG, 80, out);

        out.flush();
        out.close();

        return true;

    }


    /**
     * Writes the same JPEG file as saveImageExternalStorage, but adds no map, urlMaper or database
     * entry.
     */
    public boolean saveAsImage(Bitmap image, String imgID, String url) throws IOException{
        StaticData mData = StaticData.GetInstance();
        Log.i("test", "save"+imgID);
        BufferedOutputStream out = new BufferedOutputStream(mData.wallContext.openFileOutput(imgID, Context.MODE_PRIVATE));

        image.compress(Bitmap.CompressFormat.JPEG, 80, out);

        out.flush();
        out.close();

        return true;

    }

    /**
     * Picks a stored image to show and records its name in StaticData.fileName. When there is
     * nothing to show, it returns the bundled contents_add_btn drawable and sets fileName to the
     * string "null".
     */
    public BitmapDrawable loadRandomImg() {
        BitmapDrawable drawble;
        StaticData mData = StaticData.GetInstance();

        String fileName;

        String[] filelist = mData.wallContext.fileList();
        Log.i("test","lenght"+filelist.length);
        if(filelist.length == 0) {
            mData.fileName = "null";
            Resources res = mData.wallContext.getResources();
            drawble = (BitmapDrawable) res.getDrawable(R.drawable.contents_add_btn);
        }else{
            // When isAllImg is set, any private file can be chosen. Example: 5 files and
            // Math.random() = 0.93 give 4.65, which becomes index 4; the index stays within
            // 0..length-1.
            if(mData.isAllImg){
                double tmp = Math.random();
                tmp = tmp * filelist.length;
                int result = (int)tmp;
                fileName = filelist[result];
            }else{
                // mFavorData is read right after this call. The chosen favorite's file name is
                // "favor_" plus its fId, and it is not checked against fileList.
                mDB.selectFavorData();
                if(mData.mFavorData.size() > 0){
                    double tmp = Math.random();
                    tmp = tmp * mData.mFavorData.size();
                    int result = (int)tmp;
                    fileName = "favor_"+mData.mFavorData.get(result).getfId();
                }else{
                    mData.fileName = "null";
                    Resources res = mData.wallContext.getResources();
                    drawble = (BitmapDrawable) res.getDrawable(R.drawable.contents_add_btn);
                    return drawble;
                }
            }

            // The name is stored before the open, so it stays set even when the file cannot be
            // read and the placeholder is returned instead.
            mData.fileName = fileName;
            try (FileInputStream in = mData.wallContext.openFileInput(fileName)) {
                drawble = (BitmapDrawable) Drawable.createFromStream(in, "");
            } catch (IOException e) {
                e.printStackTrace();

                Resources res = mData.wallContext.getResources();
                drawble = (BitmapDrawable) res.getDrawable(R.drawable.contents_add_btn);
            }
        }

        return drawble;
    }


    /**
     * Always scales to 150x150 pixels without keeping the aspect ratio. Returns null when the file
     * cannot be opened or does not decode.
     */
    public BitmapDrawable pictureDetailLoadImg(Context context,String fileName) {
        BitmapDrawable drawable = null;

        try (FileInputStream in = context.openFileInput(fileName)) {
            drawable = (BitmapDrawable) Drawable.createFromStream(in, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable != null ? (BitmapDrawable) resize(context, drawable) : null;
    }

    /**
     * Same as the overload above, but scales to the given width and height.
     */
    public BitmapDrawable pictureDetailLoadImg(Context context,String fileName, int sizeWidth, int sizeHeight) {
        BitmapDrawable drawable = null;

        try (FileInputStream in = context.openFileInput(fileName)) {
            drawable = (BitmapDrawable) Drawable.createFromStream(in, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable != null ? (BitmapDrawable) resize(context, drawable, sizeWidth, sizeHeight) : null;
    }

    private Drawable resize(Context context, Drawable image, int width, int height) {

        // Filtering is off, so pixels are sampled without smoothing.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), width, height, false);
        return new BitmapDrawable(context.getResources(), bitmapResized);
    }

    private Drawable resize(Context context, Drawable image) {
        Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), 150, 150, false);
        return new BitmapDrawable(context.getResources(), bitmapResized);
    }

    /**
     * Decodes a private file and scales it by the screen density. Returns null if the file cannot
     * be read or does not decode.
     */
    public Drawable getDrawableForStore(Activity context, String localLink){
        Bitmap thumbnail;

        try {
            File filePath = context.getFileStreamPath(localLink);
            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
            fi.close();

        } catch (Exception ex) {
            Log.e("getThumbnail() on internal storage", ex.getMessage());
            return null;
        }
        // A file that does not decode gives null, as an unreadable one does.
        if(thumbnail == null) {
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaledDensity = metrics.density;

        int width = thumbnail.getWidth();
        int height = thumbnail.getHeight();

        // 디바이스의 density에 따라서 사이즈 비를 조정
        if(scaledDensity < 1.0f) {
            width *= scaledDensity;
            height *= scaledDensity;
        } else {
            width += width * (scaledDensity - 1.0f);
            height += height * (scaledDensity - 1.0f);
        }
        // Filtering is on here, unlike resize, so the enlarged image is smoothed.
        thumbnail = Bitmap.createScaledBitmap(thumbnail, width, height, true);

        return new BitmapDrawable(context.getResources(), thumbnail);
    }
}
