/*
 * Downloads one picture URL into a cache directory on a background thread, shows percent progress
 * in a TextView, then decodes the cached file and displays it in a ScaleView sized to the screen
 * width. LoadImage drives the flow: loadImageFromUrl writes the file and posts progress to
 * percentHandler, and the decoded Bitmap goes to UIHandler, which resizes and reveals the view or
 * shows "fail". Both handlers are created with the object, so it must be built on a thread with a
 * Looper, normally the UI thread, for their callbacks to touch the views.
 */
package com.pelrovex.joke.loader.binpicloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.scaleview.ScaleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {

    String SAVE_PATH = null;

    public Context context;

    public ScaleView iv;
    public TextView  tv;
    public ProgressBar pb;

    private PictureInfo info;

    public ImageLoader(Context context , ScaleView iv,TextView tv,ProgressBar pb,PictureInfo info){
        this.context  = context;
        this.iv       = iv;
        this.tv       = tv;
        this.pb       = pb;
        this.info     = info;
        SAVE_PATH = Environment.getExternalStorageDirectory()+"/imageCache";
        ScreenWidth = PreferenceTools.getScreenWidth(context);
    }

    private int ScreenWidth;

    /**
     * Runs on the thread that created this object. The height keeps the picture's aspect ratio at
     * full screen width: with ScreenWidth 720 and info width "400", height "300", h = 720 * 300 /
     * 400 = 540.
     */
    Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap b = (Bitmap) msg.obj;
            if(b!=null){
                bitmap = b ;
                float w = 0;
                w = ScreenWidth;
                float h = w * (Float.parseFloat(info.getHeight())
                        / Float.parseFloat(info.getWidth()));
                // The cast requires the ScaleView's parent to be a LinearLayout; other layout
                // params would throw ClassCastException here.
                LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) iv.getLayoutParams();
                params.width = (int) w;
                params.height = (int) h;
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageBitmap((Bitmap) msg.obj);
                iv.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            }else{
                tv.setText("fail");
            }
        };
    };

    public Bitmap bitmap ;

    public void LoadImage(final String url){
        new Thread(){
            @Override
            public void run() {

                Message msg = UIHandler.obtainMessage();
                Bitmap bitmap = null;
                boolean LoadOK = loadImageFromUrl(context, url,SAVE_PATH);
                // Sent whether or not the download worked, so the progress text is cleared before
                // the result arrives.
                percentHandler.sendEmptyMessage(-1);
                if(LoadOK){
                    try{
                        // The path must match the file loadImageFromUrl wrote: the same directory
                        // from SAVE_PATH and the URL's hashCode as the file name. An
                        // OutOfMemoryError from a large image is swallowed and leaves bitmap null.
                        bitmap = BitmapFactory.decodeFile(getFileCache(context,SAVE_PATH)+"/"+url.hashCode());
                    }catch(OutOfMemoryError e){
                    }
                }
                // A failed download or a bitmap that cannot be decoded leaves bitmap null, and the
                // handler shows the failure.
                if(bitmap!=null){
                    msg.obj = bitmap;
                }
                UIHandler.sendMessage(msg);

            }
        }.start();
    }

    public File getFileCache(Context context,String saveDir) {
        File file;
        // 判断是否已经安装了SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), saveDir);
        } else {
            file = context.getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 下载图片到缓存目录,文件名为地址的hashCode
     * @param context
     * @param fileUrl 例如http://xxxx/xxx/xxx/xxx.xxx
     * @param saveDir 缓存目录
     * @return 是否下载完成
     */
    public boolean loadImageFromUrl(Context context, String fileUrl,String saveDir  ) {
        // Becomes true only when the whole body was written and the file closed without an
        // exception. Any failure in the request, read or write leaves it false, as does an entity
        // with no content stream.
        boolean loaded = false;
        File file = getFileCache(context,saveDir);
        HttpClient client = new DefaultHttpClient();
        HttpGet mGetMethod = new HttpGet(fileUrl);
        FileOutputStream fos = null;
        try {
            HttpResponse response = client.execute(mGetMethod);
            HttpEntity entity = response.getEntity();
            int c = 0;
            // The length is negative when the server does not send it; then every computed percent
            // is at most zero and no progress is posted.
            float totlesize = (float)entity.getContentLength();
            InputStream is = entity.getContent();
            if (is != null) {
                fos = new FileOutputStream(file + "/"+ fileUrl.hashCode());
                byte[] temp = new byte[1024];
                int lastper = 0;
                float currentRead = 0;
                while ((c = is.read(temp)) != -1) {
                    fos.write(temp, 0, c);
                    currentRead = currentRead + c;
                    // Percent of bytes read so far: with 2048 total bytes, the first 1024-byte
                    // read gives 50, which is above lastper 0 and is posted; only rising values
                    // are sent.
                    int current = (int) (100 * currentRead / totlesize);
                    if (current > lastper) {
                        pb.setProgress(current);
                        percentHandler.sendEmptyMessage(current);
                    }
                    lastper = current;
                }
            }
            fos.flush();
            if (fos != null) {
                fos.close();
                loaded = true;
            }
        } catch (Exception e) {
            try {
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
        }
        client.getConnectionManager().shutdown();
        return loaded;
    }

    Handler percentHandler = new Handler(){
        @Override
        public void handleMessage(Message msg
        ) {
            if(msg.what == -1){
                tv.setText("");
            }else{
                tv.setText("加载进度:"+msg.what+"%");
            }
        }
    } ;

}
