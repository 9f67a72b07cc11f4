/*
 * Shows the details screen for one sound and drives its playback, volume, sleep timer and
 * wallpaper through the MediaPlayerService returned by getMediaPlayerService. The SoundsItem
 * arrives as JSON, from saved state or else from the launching intent, and is sent back as JSON in
 * the result when the user leaves. The music list is built from Config's list plus the downloaded
 * items of the "Music" category, handed to AddMusicFragment, and rebuilt on pause, on the
 * "localbroadcast" intent and on resume. A Handler fades the controls out 7 seconds after the last
 * interaction and shows the set-wallpaper button in their place. onCreateUI relies on its order:
 * soundsItem and config are set before initMusicArray, and that runs before initResources creates
 * the fragments the listeners use.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.AddMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.SetTimerFragment;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.MyColorUtils;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives the two fragments' callbacks (close buttons and timer start), plus playback-state
 * overrides such as updateTimerIfRunning and updateUI that keep the screen in step with the
 * service.
 */
public class DetailsMelodiesActivity extends BaseActivity implements AddMusicFragment.CallbackAddMusicDownButton, SetTimerFragment.CallbackSetTimmerDownButton {
    /**
     * Both fragments are created once in initResources and reused by every add and remove; the
     * pause branch, the broadcast receiver and backButtonPressed dereference them, so they must
     * exist before any of those runs.
     */
    AddMusicFragment addMusicFragment;
    SetTimerFragment setTimerFragment;

    /**
     * One key serves three uses: the launching intent extra, the saved instance state and the
     * result intent, each holding the SoundsItem as Gson JSON.
     */
    public static final String MY_EXTRA_SOUND_OBJECT = "soundObject";
    private static final String TAG = DetailsMelodiesActivity.class.getSimpleName();

    @BindView(R.id.detailScreenActionBar)
    LinearLayout detailScreenActionBar;
    @BindView(R.id.detailScreenFrameLayout)
    FrameLayout detailScreenFrameLayout;
    @BindView(R.id.layout_detailsMelodies_setWallpaper)
    LinearLayout layout_detailsMelodies_setWallpaper;
    @BindView(R.id.seekbar_detailsMelodies_volume)
    SeekBar seekbar_detailsMelodies_volume;
    @BindView(R.id.frameLayout_detailsMelodies_selectMusic)
    FrameLayout frameLayout_detailsMelodies_selectMusic;
    @BindView(R.id.imageView_detailsMelodies_back)
    ImageView imageView_detailsMelodies_back;
    @BindView(R.id.imageView_detailsMelodies_background)
    ImageView imageView_detailsMelodies_background;
    @BindView(R.id.text_detailsMelodies_stop)
    TextView text_detailsMelodies_stop;
    @BindView(R.id.text_detailsMelodies_title)
    TextView text_detailsMelodies_title;
    @BindView(R.id.imageView_detailsMelodies_play)
    ImageView imageView_detailsMelodies_play;
    @BindView(R.id.text_detailsMelodies_timeLeft)
    TextView text_detailsMelodies_timeLeft;
    @BindView(R.id.text_detailsMelodies_play)
    TextView text_detailsMelodies_play;
    @BindView(R.id.frameLayout_detailsMelodies_setTimer)
    FrameLayout frameLayout_detailsMelodies_setTimer;
    @BindView(R.id.frameLayout_detailsMelodies_changeVolume)
    FrameLayout frameLayout_detailsMelodies_changeVolume;
    @BindView(R.id.text_detailsMelodies_time)
    TextClock text_detailsMelodies_time;

    Gson gson;

    /**
     * Replaced by initMusicArray on each rebuild; the downloaded items are appended to whatever
     * list config.getMusicList() returns.
     */
    ArrayList<SoundsItem> musicItemArrayList;
    Config config;
    LocalBroadcastManager localBroadcastManager;
    LocalBroadcast localBroadcast;
    /**
     * The sound this screen shows; its playing flag is what the play button toggles and what
     * updateUI and the broadcast receiver overwrite.
     */
    SoundsItem soundsItem;
    /**
     * Stays null when checkInappStatus() is true, which is why backButtonPressed checks it before
     * use.
     */
    private InterstitialAd mInterstitialAd;

    VolumePref volumePref;

    /**
     * Remembers whether the volume seekbar is shown, so the volume button toggles it and
     * hideSoundSeekbar can reset it.
     */
    boolean isSoundSliderShowing;

    @Override
    public void onCreateUI(Bundle savedInstanceState) {


        gson = new Gson();
        isSoundSliderShowing = false;
        musicItemArrayList = new ArrayList<>();

        // The NO_MUSIC build flag picks the layout; the rest of the class uses every bound view
        // without null checks, so both layouts are expected to provide all of them.
        if (BuildConfig.NO_MUSIC) {
            setContentView(R.layout.activity_details_melodies_no_music);
        } else {

            setContentView(R.layout.activity_details_melodies);
        }
        bindingViews();
        // The interstitial is requested here, long before it is needed, so it has had time to load
        // by the time backButtonPressed wants to show it.
        if (!MyPrefs.getInstance(DetailsMelodiesActivity.this).checkInappStatus()) {

            mInterstitialAd = new InterstitialAd(DetailsMelodiesActivity.this);
            mInterstitialAd.setAdUnitId(getString(R.string.INTERSTITIAL_AD_ID));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        volumePref = VolumePref.getInstance(this);
        // Saved state takes priority over the intent, so playing and volume changes written by
        // onSaveInstanceState survive recreation instead of reverting to the launch values.
        if (savedInstanceState != null)
            soundsItem = gson.fromJson(savedInstanceState.getString(MY_EXTRA_SOUND_OBJECT), SoundsItem.class);
        else
            soundsItem = gson.fromJson(getIntent().getStringExtra(MY_EXTRA_SOUND_OBJECT), SoundsItem.class);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Runs after setContentView, so the annotated fields resolve against the same inflated
        // layout that bindingViews already searched.
        ButterKnife.bind(this);
        config = Config.getInstance(this);
        // Must run before initResources, because AddMusicFragment is constructed with the list
        // this builds.
        initMusicArray();
        initResources();
        initData();
        addingListener();
        // Starts the first 7-second fade countdown and creates screenFadeHandler, which
        // addFragment later uses without a null check.
        updateFadeOutTimer();

        localBroadcast = new LocalBroadcast();
        // Registered with LocalBroadcastManager under the same action string the receiver checks;
        // onDestroy unregisters it.
        localBroadcastManager.registerReceiver(localBroadcast, new IntentFilter("localbroadcast"));

    }

    private void bindingViews() {
        seekbar_detailsMelodies_volume = findViewById(R.id.seekbar_detailsMelodies_volume);
        imageView_detailsMelodies_background = findViewById(R.id.imageView_detailsMelodies_background);
        imageView_detailsMelodies_back = findViewById(R.id.imageView_detailsMelodies_back);
        text_detailsMelodies_title = findViewById(R.id.text_detailsMelodies_title);
        imageView_detailsMelodies_play = findViewById(R.id.imageView_detailsMelodies_play);
        text_detailsMelodies_timeLeft = findViewById(R.id.text_detailsMelodies_timeLeft);
        text_detailsMelodies_play = findViewById(R.id.text_detailsMelodies_play);
        frameLayout_detailsMelodies_selectMusic = findViewById(R.id.frameLayout_detailsMelodies_selectMusic);
        frameLayout_detailsMelodies_setTimer = findViewById(R.id.frameLayout_detailsMelodies_setTimer);
        frameLayout_detailsMelodies_changeVolume = findViewById(R.id.frameLayout_detailsMelodies_changeVolume);
        seekbar_detailsMelodies_volume = findViewById(R.id.seekbar_detailsMelodies_volume);
        text_detailsMelodies_stop = findViewById(R.id.text_detailsMelodies_stop);
        layout_detailsMelodies_setWallpaper = findViewById(R.id.layout_detailsMelodies_setWallpaper);
        detailScreenActionBar = findViewById(R.id.detailScreenActionBar);
        detailScreenFrameLayout = findViewById(R.id.detailScreenFrameLayout);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onDestroy() {

        // The unregister is wrapped so that an exception cannot stop super.onDestroy from running.
        try {
            localBroadcastManager.unregisterReceiver(localBroadcast);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void showAds() {
        showBanner();
    }

    @Override
    public void removeAds() {
        hideBanner();
    }

    /**
     * Resets the timer label, then shows exactly one of the play and stop texts according to
     * whether the service timer is already running. If the timer is running, stop is shown so the
     * user can cancel it.
     */
    private void initData() {
        text_detailsMelodies_timeLeft.setText("Click to Start Timer");


        MediaPlayerService mediaPlayerService = getMediaPlayerService();
        if (!mediaPlayerService.isTimerRunning) {

            text_detailsMelodies_play.setVisibility(View.VISIBLE);
            text_detailsMelodies_stop.setVisibility(View.INVISIBLE);
        } else {

            text_detailsMelodies_play.setVisibility(View.INVISIBLE);
            text_detailsMelodies_stop.setVisibility(View.VISIBLE);

        }


    }


    /**
     * Rebuilds the music list in two steps: take Config's list, then append downloaded music.
     * Called at creation, when playback is paused, and when the local broadcast arrives.
     */
    final void initMusicArray() {
        musicItemArrayList = config.getMusicList();
        getDownloadedMusic();

    }

    /**
     * Makes two queries: first the category row named "Music", then the wallpaper rows whose
     * categoryId equals that row's id, ordered by position. If the category id were "5", the
     * second selection would be categoryId=? with args {"5"}. With no category row the cursor is
     * closed and the list is left as Config returned it.
     */
    private void getDownloadedMusic() {
        //Downloaded music
        DatabaseProvider dbProvider = new DatabaseProvider();
        String WHERE = String.format("%s=?", DatabaseContract.CategoriesEntry.name);
        String[] selectionArgs = new String[]{"Music"};
        Cursor c = dbProvider.query(UriHelper.CATEGORY_URI,
                CastingUtils.categorySelectionArray,
                WHERE,
                selectionArgs,
                null,
                null);

        // Only the first matching category row is used, even if several share the name.
        if (c.getCount() > 0) {
            c.moveToFirst();
            Category category = new Category(c);
            c.close();
            WHERE = String.format("%s=?", DatabaseContract.WallpaperEntry.categoryId);
            if (category.getName().equals("Music")) {
                selectionArgs = new String[]{category.getCategoryId()};
                Cursor wallC = dbProvider.query(UriHelper.WALLPAPER_URI,
                        CastingUtils.wallpapersSelectionArray,
                        WHERE,
                        selectionArgs,
                        DatabaseContract.WallpaperEntry.position,
                        null);

                if (wallC.getCount() > 0) {
                    wallC.moveToFirst();
                    while (!wallC.isAfterLast()) {
                        SoundsItem soundsItem = new SoundsItem(wallC);
                        // Each downloaded item takes its music volume from VolumePref, keyed by
                        // both wallpaperId and categoryId, so the same wallpaper id in two
                        // categories keeps separate volumes.
                        soundsItem.setSoundVolume(volumePref.getMusicVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()));
                        musicItemArrayList.add(soundsItem);
                        wallC.moveToNext();
                    }
                }
                wallC.close();
            }
        } else c.close();
    }

    private void addingListener() {
        text_detailsMelodies_play.setOnClickListener(onPlayTextClick());
        text_detailsMelodies_stop.setOnClickListener(onStopTextClick());
        frameLayout_detailsMelodies_selectMusic.setOnClickListener(onShowMusicListClick());
        frameLayout_detailsMelodies_changeVolume.setOnClickListener(onChangeVolumeClick());
        frameLayout_detailsMelodies_setTimer.setOnClickListener(onShowTimerClick());
        imageView_detailsMelodies_play.setOnClickListener(onPlayImageClick());
        layout_detailsMelodies_setWallpaper.setOnClickListener(onSetWallpaperClick());
        // Handles only ACTION_UP, so one tap restarts the fade timer once. The controls fade back
        // in only when they are in the exact state screenFadeRunnable leaves them: action bar
        // INVISIBLE and frame GONE. Returning true consumes every touch on the background.
        imageView_detailsMelodies_background.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                updateFadeOutTimer();

                if (detailScreenActionBar.getVisibility() == View.INVISIBLE && detailScreenFrameLayout.getVisibility() == View.GONE) {
                    fadeInMainLayout();
                }
            }
            return true;
        });
        seekbar_detailsMelodies_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This listener is attached after initResources sets the initial progress, so that
                // setProgress does not trigger a save. The new volume is sent to the service only
                // while this sound plays.
                if (soundsItem.isPlaying()) {
                    MediaPlayerService mediaPlayerService = getMediaPlayerService();
                    mediaPlayerService.performMediaFunctions(MediaPlayerService.ACTION_VOLUME, 0, MediaPlayerService.PLAYER_SOUND, i, 0, soundsItem);
                }
                // Persisting on every step matters because the play path reads the starting volume
                // from VolumePref, not from the item.
                VolumePref.getInstance(DetailsMelodiesActivity.this).saveSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId(), i);
                soundsItem.setSoundVolume(i);
                updateFadeOutTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * wallpaperUrl is either a resource URI, where the part after "<package>/" is a numeric
     * resource id, or a file path. For ".../<package>/123", resource 123 is decoded. When that
     * part is not a number, parseInt throws NumberFormatException and the URL is decoded as a
     * file. If both give a null bitmap, nothing happens.
     */
    private View.OnClickListener onSetWallpaperClick() {
        return view -> {
            Bitmap bmp = null;

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

            try {
                bmp = BitmapFactory.decodeResource(getResources(), Integer.parseInt(soundsItem.getWallpaperUrl().split(getPackageName() + "/")[1]));
            } catch (NumberFormatException e) {
                bmp = BitmapFactory.decodeFile(soundsItem.getWallpaperUrl());
            }

            if (bmp != null) {

                try {
                    wallpaperManager.setBitmap(bmp);
                    Toast.makeText(getApplicationContext(), soundsItem.getName() + " applied to your home screen", Toast.LENGTH_LONG).show();
                } catch (IOException exception) {
                    exception.printStackTrace();

                }
            }

        };
    }

    private View.OnClickListener onPlayImageClick() {
        return view -> {
            updateFadeOutTimer();
            // The button's selected state is set to the state it is about to enter, before the
            // posted work flips soundsItem's flag.
            view.setSelected(!soundsItem.isPlaying());

            // A zero delay still defers the work to a later message on the main looper, after the
            // click handling has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!soundsItem.isPlaying()) {

                            // The service is given the wallpaper URL before the play call that
                            // follows.
                            getMediaPlayerService().setMelodiesDrawable(soundsItem.getWallpaperUrl());


                        soundsItem.setPlaying(true);
                        // Records this sound as the current one, keyed like the volume preferences
                        // by wallpaperId and categoryId.
                        PlayingPref.getInstance(DetailsMelodiesActivity.this).saveCurrentPlayingSound(soundsItem.getWallpaperId(), soundsItem.getCategoryId());


                        // Downloaded items play from their OGG URL and bundled items from their
                        // raw resource; both start at the volume saved in VolumePref.
                        if (soundsItem.isDownloadedContent()) {
                            getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_SOUND, VolumePref.getInstance(DetailsMelodiesActivity.this).getSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()), 0, soundsItem);
                        } else {
                            getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItem.getSoundRaw(), MediaPlayerService.PLAYER_SOUND, VolumePref.getInstance(DetailsMelodiesActivity.this).getSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()), 0, soundsItem);
                        }


                    } else {
                        // Pausing stops every player through ACTION_PAUSE_ALL, not just this
                        // sound. It then rebuilds the music list, pushes it to the fragment so its
                        // rows show nothing playing, and forces the controls visible.
                        soundsItem.setPlaying(false);
                        PlayingPref.getInstance(DetailsMelodiesActivity.this).pauseCurrentPlayingSound();
                        getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PAUSE_ALL, 0, 0, 0, 0, null);

                        initMusicArray();

                        addMusicFragment.updateAdapterData(musicItemArrayList);

                        detailScreenActionBar.setVisibility(View.VISIBLE);
                        detailScreenFrameLayout.setVisibility(View.VISIBLE);


                    }
                }
            }, 0);

        };
    }

    private View.OnClickListener onShowTimerClick() {
        // addFragment also cancels the pending fade, so the controls stay visible while the timer
        // fragment is open.
        return view -> addFragment(setTimerFragment);
    }

    private View.OnClickListener onChangeVolumeClick() {
        return view -> {
            // Toggles the seekbar; both directions restart the fade countdown.
            if (isSoundSliderShowing)
                hideSoundSeekbar();
            else {
                seekbar_detailsMelodies_volume.setVisibility(View.VISIBLE);
                isSoundSliderShowing = true;
            }
            updateFadeOutTimer();
        };
    }

    private View.OnClickListener onShowMusicListClick() {
        return view -> addFragment(addMusicFragment);
    }

    private View.OnClickListener onStopTextClick() {
        // Swaps the stop text for the play text with a bounce-out/bounce-in pair. Each visibility
        // change waits for the other view's animation to end, so both texts are visible while the
        // animations run. The service timer is stopped and the label reset straight away, without
        // waiting for the animations.
        return view -> {
            updateFadeOutTimer();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bouns_out);
            text_detailsMelodies_stop.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    text_detailsMelodies_play.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.bouns_in);

            text_detailsMelodies_play.startAnimation(animation2);
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    text_detailsMelodies_stop.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            MediaPlayerService mediaPlayerService = getMediaPlayerService();
            mediaPlayerService.stopTimer();
            text_detailsMelodies_timeLeft.setText("Click to Start Timer");

        };
    }

    private View.OnClickListener onPlayTextClick() {
        // Mirror of the stop click: it swaps play for stop and starts the service timer with the
        // duration stored in TimePrefs. From then on the label is updated through
        // updateTimerIfRunning.
        return view -> {
            updateFadeOutTimer();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bouns_out);
            text_detailsMelodies_play.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    text_detailsMelodies_stop.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.bouns_in);

            text_detailsMelodies_stop.startAnimation(animation2);
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    text_detailsMelodies_play.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            MediaPlayerService mediaPlayerService = getMediaPlayerService();
            mediaPlayerService.startTimer(TimePrefs.getInstance(DetailsMelodiesActivity.this).getTime());

        };
    }

    /**
     * Restores the controls after a fade-out and hides the set-wallpaper button. Only the frame
     * layout is animated; the action bar just reappears.
     */
    private void fadeInMainLayout() {

        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setDuration(500);
        detailScreenActionBar.setVisibility(View.VISIBLE);
        detailScreenFrameLayout.setVisibility(View.VISIBLE);

        detailScreenFrameLayout.startAnimation(fadeInAnimation);
        layout_detailsMelodies_setWallpaper.setVisibility(View.GONE);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {


        // Writes the current item, including its playing flag and volume, under the same key
        // onCreateUI reads back.
        outState.putString(MY_EXTRA_SOUND_OBJECT, gson.toJson(soundsItem));
        super.onSaveInstanceState(outState);
    }

    private void initResources() {


        // Both fragments are created here; the music fragment receives the list initMusicArray
        // just built.
        addMusicFragment = new AddMusicFragment(this, musicItemArrayList);
        setTimerFragment = new SetTimerFragment(this);
        if (soundsItem != null) {
            seekbar_detailsMelodies_volume.setProgress(soundsItem.getSoundVolume());
            text_detailsMelodies_title.setText(soundsItem.getName());

            String imgUrl = soundsItem.getWallpaperUrl();
            // The ObjectKey signature ties Glide's cached image to the URL string, so an item with
            // a different URL never reuses another item's cached image.
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placeholde_black)
                    .signature(new ObjectKey(imgUrl));
            Glide.with(this)
                    .load(imgUrl)
                    .apply(myOptions)
                    .into(imageView_detailsMelodies_background);

            // Glide loads asynchronously, but the color needs a bitmap now, so the image is also
            // decoded synchronously. It uses the same resource-id-or-file rule as
            // onSetWallpaperClick.
            Bitmap bitmap = null;
            if (imgUrl != null && !imgUrl.isEmpty()) {
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(imgUrl.split(getPackageName() + "/")[1]));
                } catch (NumberFormatException e) {
                    bitmap = BitmapFactory.decodeFile(imgUrl);
                }
                // The faded color, with a 0.25 factor, is applied to both the action bar and the
                // frame, so the controls take on a tint of the wallpaper.
                int backgroundColor = MyColorUtils.createFadedBackgroundColorFromBitmap(bitmap, 0.25f);
                detailScreenActionBar.setBackgroundColor(backgroundColor);
                detailScreenFrameLayout.setBackgroundColor(backgroundColor);

            }

        }

        // Brings the play button's selected state in line with the restored item's playing flag.
        changeIconIfMelodiesIsPlaying();
        // add Banner ADS
        if (!MyPrefs.getInstance(DetailsMelodiesActivity.this).checkInappStatus())
            showAds();
    }

    /**
     * The selected state of the play image is its play/pause visual; every path that changes
     * soundsItem's playing flag calls this or sets selection directly.
     */
    private void changeIconIfMelodiesIsPlaying() {
        if (soundsItem.isPlaying())
            imageView_detailsMelodies_play.setSelected(true);
        else {
            imageView_detailsMelodies_play.setSelected(false);
        }
    }

    /**
     * Back navigation happens in priority order: close the music fragment, else the timer
     * fragment, else leave. Leaving always sets RESULT_OK with the item's JSON before any ad is
     * shown, so the caller gets the result however the activity finishes.
     */
    public void backButtonPressed(View view) {
        if (addMusicFragment.isAdded())
            removeFragment(addMusicFragment);
        else if (setTimerFragment.isAdded())
            removeFragment(setTimerFragment);
        else {
            Intent intent = new Intent();
            intent.putExtra(MY_EXTRA_SOUND_OBJECT, gson.toJson(soundsItem));
            setResult(RESULT_OK, intent);
            if (mInterstitialAd!=null && !MyPrefs.getInstance(DetailsMelodiesActivity.this).checkInappStatus()) {
                // After the ad closes, finishing is posted 2 ms later rather than called inside
                // the callback.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        new Handler().postDelayed(() -> {
                            DetailsMelodiesActivity.this.finish();
                        }, 2); // delay in milliseconds before finishing after the ad is closed
                    }
                });
                if (mInterstitialAd.isLoaded()) {
                    // Click listeners are removed and the seekbar hidden before the ad shows, so
                    // controls cannot be used between the ad closing and finish. If the ad is not
                    // loaded, finishing is immediate.
                    removeListeners();
                    hideSoundSeekbar();
                    mInterstitialAd.show();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }

    }

    private void hideSoundSeekbar() {
        seekbar_detailsMelodies_volume.setVisibility(View.GONE);
        isSoundSliderShowing = false;
    }

    /**
     * Removes only the click listeners; the background touch listener and the seekbar listener
     * stay attached.
     */
    private void removeListeners() {
        text_detailsMelodies_play.setOnClickListener(null);
        text_detailsMelodies_stop.setOnClickListener(null);
        frameLayout_detailsMelodies_selectMusic.setOnClickListener(null);
        frameLayout_detailsMelodies_changeVolume.setOnClickListener(null);
        frameLayout_detailsMelodies_setTimer.setOnClickListener(null);
        imageView_detailsMelodies_play.setOnClickListener(null);
        layout_detailsMelodies_setWallpaper.setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {

        // Routes the system back key through the same path as the on-screen back button, so
        // fragments close first and the result is set.
        backButtonPressed(imageView_detailsMelodies_back);
    }

    public void removeFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Removing is skipped unless the fragment is attached, so repeated close callbacks do
        // nothing.
        if (fragment != null && fragment.isAdded() ) {
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                    .remove(fragment)
                    .commit();

        }
    }

    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        // replace on the single container means opening one fragment removes the other. Cancelling
        // the fade keeps the controls visible; addMusicDownButtonClicked restarts it on close, but
        // setTimmerDownButtonClicked does not.
        fragmentTransaction.replace(R.id.frameLayout_container, fragment);
        fragmentTransaction.commit();
        screenFadeHandler.removeCallbacks(screenFadeRunnable);
    }


    @Override
    public void addMusicDownButtonClicked() {
        removeFragment(addMusicFragment);
        updateFadeOutTimer();

    }

    @Override
    public void setTimmerDownButtonClicked() {
        Log.d("TimerDownButton", " clicked");
        removeFragment(setTimerFragment);
    }

    @Override
    public void setTimmer() {
        // Starting the timer from the fragment goes through the play text's click listener, so it
        // gets the same animations and the same TimePrefs duration.
        text_detailsMelodies_play.performClick();


    }

    /**
     * On each resume, the music list is synced with the service's music player if it exists,
     * otherwise with the melodies player. Neither is synced when intentAction is the stop action
     * string.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MediaPlayerService mediaPlayerService = getMediaPlayerService();

        if (mediaPlayerService.relaxingMediaPlayerMusic != null && mediaPlayerService.intentAction != "com.selmevel.omchaunting.action.stop" ) {
            String soundTitle = mediaPlayerService.relaxingMediaPlayerMusic.getSoundName();
            boolean isPlaying = mediaPlayerService.relaxingMediaPlayerMusic.isPlaying();
            int volume = mediaPlayerService.relaxingMediaPlayerMusic.getVolume();
            updateMusicItemList(soundTitle, isPlaying, volume);

        }  else if (mediaPlayerService.relaxingMediaPlayerMelodies != null && mediaPlayerService.intentAction != "com.selmevel.omchaunting.action.stop") {
            String soundTitle = mediaPlayerService.relaxingMediaPlayerMelodies.getSoundName();
            boolean isPlaying = mediaPlayerService.relaxingMediaPlayerMelodies.isPlaying();
            int volume = mediaPlayerService.relaxingMediaPlayerMelodies.getVolume();
            updateMusicItemList(soundTitle, isPlaying, volume);
        }
    }

    /**
     * Matches by name and updates only the first item with that title. The fragment row is
     * refreshed only while the fragment is attached; otherwise only the list entry changes.
     */
    public void updateMusicItemList(String soundTitle, boolean isPlaying, int volume) {
        for (int i = 0; i < musicItemArrayList.size(); i++) {
            if (musicItemArrayList.get(i).getName().equals(soundTitle)) {
                musicItemArrayList.get(i).setPlaying(isPlaying);
               musicItemArrayList.get(i).setSoundVolume(volume);
                if (addMusicFragment.isAdded())
                    addMusicFragment.updateMusicItem(musicItemArrayList.get(i), i);
                break;
            }
        }

    }

    @Override
    public void updateTimerIfRunning(long timeLeft, boolean isRunning) {
        // While running, only the label changes. When the timer ends, the stored duration is reset
        // to 180, the service gets the same ACTION_PAUSE_ALL call as the pause path, and
        // finishAffinity() closes this task's activities.
        if (isRunning) {
            String time = MyUtils.secToTimeForDetailsScreen(timeLeft);
            text_detailsMelodies_timeLeft.setText("Timer will stop in " + time);
        } else {
            TimePrefs.getInstance(DetailsMelodiesActivity.this).saveTime(Constants.DEFAULT_TIME);
            MediaPlayerService mediaPlayerService = getMediaPlayerService();
            mediaPlayerService.performMediaFunctions(MediaPlayerService.ACTION_PAUSE_ALL, 0, 0, 0, 0, null);
            try
            {
                finishAffinity();
            } catch (IllegalStateException exception)
            {
                exception.printStackTrace();
            }
        }

    }

    @Override
    public void updateUI(String soundTitle, boolean isPlaying, int volume) {
        // Ignores updates for any other sound, comparing by name.
        if (soundTitle.equals(soundsItem.getName())){
            soundsItem.setPlaying(isPlaying);
            changeIconIfMelodiesIsPlaying();
        }
    }

    public void updateMusicUI(String soundTitle, boolean isPlaying, int volume) {
        updateMusicItemList(soundTitle, isPlaying, volume);
    }


    /**
     * Created lazily by updateFadeOutTimer, which onCreateUI calls before any click can reach
     * addFragment.
     */
    Handler screenFadeHandler;


    /**
     * On "localbroadcast", rebuilds the music list and marks this sound as stopped both in its
     * flag and in the play button.
     */
    class LocalBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("localbroadcast")){
                initMusicArray();

                addMusicFragment.updateAdapterData(musicItemArrayList);
                soundsItem.setPlaying(false);
                imageView_detailsMelodies_play.setSelected(false);
            }
        }
    }

    /**
     * Fades both control containers out over 500 ms. When that ends, it leaves the action bar
     * INVISIBLE and the frame GONE, the pair the touch listener checks, and fades the
     * set-wallpaper button in over 1000 ms.
     */
    Runnable screenFadeRunnable = new Runnable() {
        @Override
        public void run() {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.fade_out);
            fadeOutAnimation.setDuration(500);
            detailScreenActionBar.startAnimation(fadeOutAnimation);
            detailScreenFrameLayout.startAnimation(fadeOutAnimation);
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(DetailsMelodiesActivity.this, R.anim.fade_in);
            fadeInAnimation.setDuration(1000);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailScreenActionBar.setVisibility(View.INVISIBLE);
                    detailScreenFrameLayout.setVisibility(View.GONE);
                    layout_detailsMelodies_setWallpaper.setVisibility(View.VISIBLE);
                    layout_detailsMelodies_setWallpaper.startAnimation(fadeInAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };

    /**
     * Debounces the fade: each call cancels any pending fade and posts a new one 7000 ms later. A
     * touch at 3 s after the previous call therefore moves the fade from 7 s to 10 s. When the
     * controls are visible, any running animations on them are cleared first.
     */
    private void updateFadeOutTimer() {
        if (detailScreenActionBar.getVisibility() == View.VISIBLE&&detailScreenFrameLayout.getVisibility() == View.VISIBLE) {
            detailScreenActionBar.clearAnimation();
            detailScreenFrameLayout.clearAnimation();
            detailScreenActionBar.setVisibility(View.VISIBLE);
            detailScreenFrameLayout.setVisibility(View.VISIBLE);
            layout_detailsMelodies_setWallpaper.setVisibility(View.GONE);
        }
        layout_detailsMelodies_setWallpaper.setVisibility(View.GONE);
        if (screenFadeHandler != null) {
            screenFadeHandler.removeCallbacks(screenFadeRunnable);
        } else {

            screenFadeHandler = new Handler();
        }
            screenFadeHandler.postDelayed(screenFadeRunnable,
                    7000);   //7 seconds delay.

    }

}
