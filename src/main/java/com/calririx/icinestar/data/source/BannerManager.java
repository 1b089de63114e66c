/*
 * Rotates promotional banners inside a container view, cycling through the static list held on
 * SplashActivity and reloading it from Db when it runs empty. startBannerAnimation shows the next
 * banner at once and starts an endlessly repeating fade on the container. Each repeat advances the
 * shared index, loads that banner's image with Picasso and rebinds the click handler. A click
 * opens the banner's web link in a browser or a FilmDetailActivity for its film. The index and
 * list are static on SplashActivity, so every BannerManager instance shares one rotation position.
 */
package com.calririx.icinestar.data.source;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calririx.icinestar.data.models.Banner;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.activities.FilmDetailActivity;
import com.calririx.icinestar.presentation.activities.SplashActivity;
import com.squareup.picasso.Picasso;

public class BannerManager {

   public final String TAG = "BannerManager";
   private final Context context;
   private String PATH = "";
   private ImageView imgBanner;
   private RelativeLayout ads;
   private int w;
   private Db db;

   public BannerManager(Context c, ImageView imgBanner, RelativeLayout ads, int w) {
      context = c;
      this.imgBanner = imgBanner;
      this.ads = ads;
      this.w = w;

      PATH = c.getFilesDir().getPath() + "/";

      db = new Db(context);
   }

   public void startBannerAnimation() {

      // Without banners there is nothing to show, and the container keeps its current visibility.
      if (SplashActivity.banners == null || SplashActivity.banners.size() <= 0)
         return;

      Log.i(TAG, "kolicina bannera: " + SplashActivity.banners.size());

      //Uzimamo id na sljedećem positionu
      if ((SplashActivity.banner_index_postion + 1) < SplashActivity.banners.size())
         SplashActivity.banner_index_postion++;
      else
         SplashActivity.banner_index_postion = 0;

      ads.setVisibility(View.VISIBLE);

      // Uses the index advanced above with wraparound: with three banners, position 2 becomes 0,
      // so with two or more banners each call shows a different one than the last.
      final Banner b = SplashActivity.banners.get(SplashActivity.banner_index_postion);
      if (SplashActivity.banner_index_postion < SplashActivity.banners.size()) {
         Picasso.get().load(b.getSlika()).into(imgBanner);
      }

      imgBanner.setOnClickListener(null);
      // Replacing the listener each time keeps the handler bound to the banner now shown, captured
      // as b.
      imgBanner.setOnClickListener(view -> {
         // FilmOID takes precedence, and a null or empty value falls back to Link. Both branches
         // use the chosen value: a FilmOID is looked up in Db for its FilmId.
         String link = b.getFilmOID();

         if (link == null || link.equalsIgnoreCase("")) {
            link = b.getLink();
         }

         if (link == null) {
            link = "";
         }

         Log.i(TAG, "Film link = " + link);

         // Any value starting with http is treated as a web address; every other value is treated
         // as a film identifier.
         if (link.startsWith("http")) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            Log.i(TAG, link);

            // The flag lets the browser start from a context that is not an Activity;
            // resolveActivity skips the launch when no app can handle the link.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
               context.startActivity(browserIntent);
            }
         } else {
            Intent i = new Intent(context, FilmDetailActivity.class);
            // A FilmOID is resolved to its FilmId through Db, while a value taken from Link must
            // be a plain integer string, since Integer.valueOf is applied to it.
            i.putExtra("FilmID", link.equals(b.getFilmOID()) ? db.getFilm(link).getFilmId() : Integer.valueOf(link));
            context.startActivity(i);
         }
      });


      if (SplashActivity.banners.size() == 0)      //Ukoliko lista nema stavki, onda nemamo sto raditi
         return;

      // Alpha goes from 1 to 0; with fill-after off, the container returns to full opacity when
      // each pass ends, just as the next banner is loaded.
      AlphaAnimation alphaAnimationBannerFadeClosed = new AlphaAnimation(1, 0); //to make fade out

      alphaAnimationBannerFadeClosed.setFillAfter(false);

      alphaAnimationBannerFadeClosed.setDuration(800); //time of animation

      // The banner stays fully visible for 10000 ms before the 800 ms fade.
      alphaAnimationBannerFadeClosed.setStartOffset(10000);  //stand still for this time then starts animation to close banner

      // Because the animation repeats forever, onAnimationRepeat drives the normal rotation rather
      // than onAnimationEnd.
      alphaAnimationBannerFadeClosed.setRepeatCount(Animation.INFINITE);

      alphaAnimationBannerFadeClosed.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation arg0) {
            Log.i("MainActivity", "onAnimationStart");

         }

         @Override
         public void onAnimationRepeat(Animation arg0) {

            // An empty list is refilled from Db and the index reset, but the image stays unchanged
            // until the next repeat.
            if (SplashActivity.banners.size() == 0) {			//Ukoliko u bazi nema bannera, problem jer ce trazit, pukne ak ne obrati p
               refreshBanners();

               SplashActivity.banner_index_postion = 0;
               return;
            }

            // Increments, then wraps: with three banners, index 2 becomes 3 and is reset to 0.
            SplashActivity.banner_index_postion++;

            if (SplashActivity.banner_index_postion >= SplashActivity.banners.size())
               SplashActivity.banner_index_postion = 0;

            Banner b = SplashActivity.banners.get(SplashActivity.banner_index_postion);

            imgBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Picasso.get().load(b.getSlika()).into(imgBanner);

            imgBanner.setOnClickListener(null);
            imgBanner.setOnClickListener(view -> {
               String link = b.getFilmOID();

               if (link == null || link.equalsIgnoreCase("")) {
                  link = b.getLink();
               }

               if (link == null) {
                  link = "";
               }

               Log.i(TAG, "Film link = " + link);

               if (link.startsWith("http")) {

                  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                  Log.i(TAG, link);

                  browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                     context.startActivity(browserIntent);
                  }
               } else {
                  Intent i = new Intent(context, FilmDetailActivity.class);
                  i.putExtra("FilmID", link.equals(b.getFilmOID()) ? db.getFilm(link).getFilmId() : Integer.valueOf(link));
                  context.startActivity(i);
               }
            });

         }

         @Override
         public void onAnimationEnd(Animation arg0) {
            // If this animation ends, the cycle restarts with a fresh banner and animation.
            startBannerAnimation();
         }
      });

      ads.startAnimation(alphaAnimationBannerFadeClosed);
   }

   /**
    * Replaces the shared static list, so every reader of SplashActivity.banners sees the current
    * Db contents.
    */
   public void refreshBanners() {    //osvjezi listu bannera
      SplashActivity.banners = db.getBanners();
   }
}
