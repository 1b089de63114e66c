/*
 * Downloads images over HTTP into the app's private files directory and decodes them into Bitmaps,
 * with helpers to save a Bitmap as JPEG and to clear stored files. DownloadFromUrl rewrites one
 * resize-service URL form into a direct image address. It writes the response bytes to PATH plus
 * an optional folder, then decodes the saved file, so the disk copy and the returned Bitmap come
 * from the same bytes. PATH ends in a slash, so callers pass names relative to the files
 * directory.
 */
package com.calririx.icinestar.data.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class ImageManager {

   private Context context;
   private String PATH = "";

   public ImageManager(Context context) {
      this.context = context;     //trebat ce nam za Toast poruke...
      PATH = context.getFilesDir().getPath() + "/";
   }

   /**
    * Does network and file I/O on the calling thread and returns null when the download or write
    * fails with an IOException or memory runs out.
    */
   public Bitmap DownloadFromUrl(String imageURL, String file_name, String folder) {
      try {
         String site = "";

         imageURL=imageURL.replace(" ", "%20");

         // For the resize endpoint, the width parameter becomes a thumbnail preset and the
         // endpoint prefix becomes the image host's base, leaving the file name as a path there;
         // other URLs are used as given.
         if (imageURL.contains("http://www.movies.example/resize.aspx?filename=")) {
            imageURL = imageURL.replace("&width=96", "?preset=thumb-95");
            site = imageURL.replace("http://www.movies.example/resize.aspx?filename=", "https://images1.movies.example/");
         }

         URL url = new URL(site.equals("") ? imageURL : site);

         // An empty folder stores the file directly in PATH.
         if (!folder.equalsIgnoreCase(""))
            folder = folder + "/";

         File dirFile = new File(PATH + folder);

         if (!dirFile.exists()) {
            // mkdir creates one level only, so a nested folder whose parent is missing is not
            // made, the write then fails with an IOException, and null is returned.
            dirFile.mkdir();
         }

         File file = new File(PATH + folder+file_name);

         long startTime = System.currentTimeMillis();
         Log.d("ImageManager", "download begining");
         Log.d("ImageManager", "download url:" + url);
         Log.d("ImageManager", "downloaded file name:" + file_name);
         Log.i("ImageManager", "downloaded:" + file_name + ", sa " + imageURL);

         /* Open a connection to that URL. */
         URLConnection ucon = url.openConnection();

         /*
          * Define InputStreams to read from the URLConnection.
          */
         InputStream is = ucon.getInputStream();
         BufferedInputStream bis;

         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            bis = new BufferedInputStream(is, 8192);
         } else {
            bis = new BufferedInputStream(is);
         }

         /*
          * Read bytes to the Buffer until there is nothing more to read(-1).
          */
         ByteArrayBuffer baf = new ByteArrayBuffer(1024);
         int current = 0;
         // Reads one byte at a time into a buffer that starts at 1024 bytes and grows, so the
         // whole image is held in memory before it is written.
         while ((current = bis.read()) != -1) {
            baf.append((byte) current);
         }

         FileOutputStream fos = new FileOutputStream(PATH + folder+file_name);
         fos.write(baf.toByteArray());			//UPISUJEM JPEG SLIKU IZ URL-a U FILE ZA POSLIJE SPREMNO
         fos.close();

         Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
         Log.i("Download::file", file.getAbsolutePath());

         // decodeFile gives null when the bytes are not a decodable image, even though the file
         // was written.
         Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath()); 	//IZBACUJEM JPEG (BITMAPU) SLIKU za dalnju upotrebu

         return bmp;

      } catch (OutOfMemoryError e) {
         Log.i("ImageManager", "OutOfMemoryError");
         System.gc();
      } catch (IOException e) {
         Log.i("ImageManager", "IOException" + e);
         Log.d("ImageManager", "Error: " + e);
      }

      return null;
   }

   public void saveBitmap(Bitmap bitmap, String file) {
      FileOutputStream out = null;
      try {
         out = new FileOutputStream(PATH + file);
         // Quality 100 is the highest JPEG setting; file is relative to PATH, and a missing folder
         // only prints the stack trace.
         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      }
   }



   public void deleteAllImages() {
      int del = 0;
      File file = new File(PATH);
      // Only regular files directly under PATH are deleted; folders made by DownloadFromUrl and
      // the images inside them are left.
      for (File f : file.listFiles()) {
         if (f.isFile()) {
            String name = f.getName();
            Log.i("delete file", "delete file " + name);
            f.delete();
            // Counts each attempt whether or not delete succeeded, and the toast reports that
            // count.
            del++;
         }
      }
      Toast.makeText(context, "Obrisane sve slike, ukupno: " + del, Toast.LENGTH_SHORT).show();
   }
}
