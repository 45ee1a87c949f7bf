/*
 * Hosts the game as an activity that owns a GLSurfaceView and its renderer, a banner and an
 * interstitial ad, and Play Games sign-in. The UI thread and the GL render thread share state
 * through the stateChanged monitor. onSurfaceCreated sets Running and resumes the screen, and
 * onDrawFrame updates and presents it each frame. onPause requests Paused or Finished, then blocks
 * until onDrawFrame pauses (and, when finishing, disposes) the screen and sets Idle. Ad methods
 * post their view work to the UI thread through handler, with flags that drop requests while one
 * is still in flight. A leaderboard or achievement request made while signed out starts sign-in
 * and is replayed from onSignInSucceeded.
 */
package ralvira.framework.impl;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralvira.framework.Audio;
import ralvira.framework.FileIO;
import ralvira.framework.Game;
import ralvira.framework.Graphics;
import ralvira.framework.Input;
import ralvira.framework.Screen;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.eltemex.geoblocks.R;
import com.eltemex.geoblocks.gPlayg;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.RKLib;

public abstract class GLGame extends BaseGameActivity implements Game, GLSurfaceView.Renderer {
    /**
     * Idle is set only by the render thread, after it has handled Paused or Finished.
     */
    enum GLGameState {
        Initialized,
        Running,
        Paused,
        Finished,
        Idle
    }

    GLSurfaceView glView;
    GLGraphics glGraphics;
    Audio audio;
    Input input;
    FileIO fileIO;
    public  Screen screen = null;
    GLGameState state = GLGameState.Initialized;
    /**
     * Lock for state and the wait/notify channel between onPause on the UI thread and the render
     * thread.
     */
    Object stateChanged = new Object();
    /**
     * System.nanoTime() of the previous frame, used to compute each frame's delta.
     */
    long startTime = System.nanoTime();

    //AdMob
    private LinearLayout llayout;
    private AdView adView;
    /**
     * adviewflg is the banner visibility last asked for; adviewrun is true while a posted banner
     * task has not yet run.
     */
    boolean adviewflg = false;
    boolean adviewrun = false;
    Handler handler = new Handler();

    //AdMobInterstitial
    private InterstitialAd admob_interstitial;
    boolean adinterrun = false;
    /**
     * True from a showInter call until the interstitial closes, fails to load, or turns out not to
     * be loaded; callers read it through picflgInter.
     */
    private boolean adinter_pic;

    private final int GPG_SHOWF_AC = 1;
    private final int GPG_SHOWF_LD = 2;
    /**
     * Which Play Games view to open once sign-in succeeds: GPG_SHOWF_AC, GPG_SHOWF_LD, or 0 for
     * none.
     */
    int pic_showflg = 0;

    public GLGame() {
        // requested game helper clients
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);


        //admob inter
        adinter_pic = false;
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getString(R.string.admob_inter));
        // On close, the flag clears and the next interstitial starts loading. A load failure only
        // clears the flag, with no retry here.
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adinter_pic = false;
                RKLib.Log("ad inter closed");
                admob_interstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adinter_pic = false;
                RKLib.Log("ad inter failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                RKLib.Log("ad inter left apps");
            }

            @Override
            public void onAdOpened() {
                RKLib.Log("ad inter opened");
            }

            @Override
            public void onAdLoaded() {
                RKLib.Log("ad inter loaded");
            }
        });

        //admob banner
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.setAdSize(AdSize.BANNER);
        // The first interstitial load is chained to the banner's load succeeding, and only starts
        // if none is loaded yet.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RKLib.Log("ad banner loaded");
                if(!admob_interstitial.isLoaded()){
                    admob_interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

        //layout
        llayout = findViewById(R.id.adView);

        llayout.setVisibility(View.VISIBLE);
        TextView spacetxt1 = new TextView(this);
        TextView spacetxt2 = new TextView(this);
        spacetxt1.setText("");
        spacetxt2.setText("");
        spacetxt1.setBackgroundColor(Color.TRANSPARENT);
        spacetxt2.setBackgroundColor(Color.TRANSPARENT);
        // The banner sits between two empty transparent views, each added with width 50 and height
        // 300 pixels.
        llayout.addView(spacetxt1,50,300);
        llayout.addView(adView);
        llayout.addView(spacetxt2,50,300);

        //gl view
        glView = findViewById(R.id.glSurface);
        glView.setRenderer(this);

        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);

        int w = RKLib.gwidth;

        // The logical height keeps the screen's aspect ratio at the fixed logical width. For
        // example, a logical width of 480 on a 1080x1920 display gives 480 / 1080 * 1920 = 853.3,
        // rounded up to 854.
        int h = (int)(Math.ceil(1.0f*RKLib.gwidth/dm.widthPixels*dm.heightPixels));

        RKLib.Log("w:"+w+" h:"+h+" | dw:"+dm.widthPixels+" dh"+dm.heightPixels);

        // GLGraphics receives both the logical size and the physical pixel size.
        glGraphics = new GLGraphics(glView, w, h, dm.widthPixels, dm.heightPixels);
        fileIO = new AndroidFileIO(getAssets());
        audio = new AndroidAudio(this);
        input = new AndroidInput(this, glView, 1, 1);
    }

    @Override
    public void onDestroy(){
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        adView.resume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the render thread. Only the first call, while still Initialized, creates the
        // start screen; later calls resume the existing one. Resetting startTime keeps the time
        // spent paused out of the first delta, and notifyAll wakes any onPause waiting on the
        // monitor.
        glGraphics.setGL(gl);
        synchronized (stateChanged) {
            if (state == GLGameState.Initialized)
                screen = getStartScreen();
            state = GLGameState.Running;
            screen.resume();
            startTime = System.nanoTime();
            stateChanged.notifyAll();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The state is copied under the lock and then acted on outside it, so the lock is not held
        // during update and present.
        GLGameState state = null;

        synchronized (stateChanged) {
            state = this.state;
        }

        if (state == GLGameState.Running) {
            // Nanoseconds are converted to seconds; a 16,666,667 ns frame gives about 0.0167.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();
            screen.update(deltaTime);
            screen.present(deltaTime);
        }

        // The screen is paused on the render thread before Idle is published, so onPause returns
        // only after the screen has stopped.
        if (state == GLGameState.Paused) {
            screen.pause();
            synchronized (stateChanged) {
                this.state = GLGameState.Idle;
                stateChanged.notifyAll();
            }
        }

        // When the activity is finishing, the screen is also disposed before it acknowledges.
        if (state == GLGameState.Finished) {
            screen.pause();
            screen.dispose();
            synchronized (stateChanged) {
                this.state = GLGameState.Idle;
                stateChanged.notifyAll();
            }
        }
    }

    @Override
    public void onPause() {
        RKLib.Log("onPause start");
        synchronized (stateChanged) {
            // isFinishing() chooses between disposing the screen (Finished) and only pausing it
            // (Paused).
            state = isFinishing() ? GLGameState.Finished : GLGameState.Paused;
            while(true) {
                try {
                    // wait until the render thread has left the Running state
                    while(true) {
                        RKLib.Log("stateChanged wait start | "+state);
                        // Each notifyAll wakes this wait. If onSurfaceCreated has meanwhile set
                        // Running again, the pause request is reissued and the loop waits once
                        // more.
                        stateChanged.wait();
                        if (!(state == GLGameState.Running))
                            break;
                        state = isFinishing() ? GLGameState.Finished : GLGameState.Paused;
                        RKLib.Log("retry");
                    }
                    RKLib.Log("stateChanged wait end | "+state);
                } catch (InterruptedException e) {
                    // An interrupted wait starts the wait over instead of leaving onPause early.
                    continue;
                }
                break;
            }
        }

        // The GL view is paused only after the render thread has acknowledged, so the screen is
        // paused before the surface goes away.
        adView.pause();
        glView.onPause();
        super.onPause();
        RKLib.Log("onPause end");
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public Graphics getGraphics() {
        // Always throws; rendering goes through getGLGraphics instead.
        throw new IllegalStateException("We are using OpenGL!");
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    /**
     * Pauses and disposes the current screen, which must already be set, then resumes the new one
     * and runs update(0) on it before it becomes current.
     */
    @Override
    public void setScreen(Screen screen) {
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");

        this.screen.pause();
        this.screen.dispose();

        screen.resume();
        screen.update(0);

        this.screen = screen;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    /**
     * Does nothing if the visibility is unchanged. While a post is in flight, only the flag
     * changes, and the pending task reads adviewflg when it runs. The helper thread only posts to
     * handler, so the view changes run on the thread that created handler.
     */
    public void ShowAd(boolean show){
        if(adviewflg==show) return;
        adviewflg = show;
        if(adviewrun) return;
        adviewrun = true;

        new Thread(new Runnable(){
            @Override
            public void run() {
                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        llayout.setVisibility(adviewflg ? View.VISIBLE : View.INVISIBLE);
                        if(adviewflg) adView.loadAd(new AdRequest.Builder().build());
                        adviewrun = false;
                    }
                });
            }
        }).start();
    }

    /**
     * Requests a fresh banner only while it is meant to be visible; skipped while another banner
     * task is pending.
     */
    public void reloadAd(){
        if(adviewrun) return;
        adviewrun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(adviewflg) adView.loadAd(new AdRequest.Builder().build());
                        adviewrun = false;
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the interstitial if one is loaded. Otherwise it clears adinter_pic and starts a load,
     * so a later call can show it.
     */
    public void showInter(){
        RKLib.Log("show inter");
        if(adinterrun) return;
        adinterrun = true;
        adinter_pic = true;

        new Thread(new Runnable(){
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (admob_interstitial.isLoaded()) {
                            admob_interstitial.show();
                        } else {
                            adinter_pic = false;
                            admob_interstitial.loadAd(new AdRequest.Builder().build());
                        }
                        adinterrun = false;
                    }
                });
            }
        }).start();
    }

    public boolean picflgInter(){
        return adinter_pic;
    }

    //ここから先はgPlay用

    @Override
    public void onSignInSucceeded() {
        RKLib.Log("onSignInSucceeded");

        if(pic_showflg==GPG_SHOWF_AC)
            ggsShowAchievements();
        else if(pic_showflg==GPG_SHOWF_LD)
            ggsShowLeaderboard();

        gPlayg.refresh(this);
        pic_showflg = 0;
    }

    @Override
    public void onSignInFailed() {
        RKLib.Log("onSignInFailed");
        pic_showflg = 0;
    }

    /**
     * Records which view to open after sign-in, then starts the sign-in flow, whose result arrives
     * in onSignInSucceeded or onSignInFailed.
     */
    public void ggsSignInFlg(int flg) {
        pic_showflg = flg;
        RKLib.Log("Let's try sign in.");
        beginUserInitiatedSignIn();
    }

    public void ggsSignIn() {
        ggsSignInFlg(0);
    }

    public void ggsSignOut() {
        RKLib.Log("Let's try sign out.");
        signOut();
    }

    public boolean ggsIsSign(){
        return isSignedIn();
    }

    /**
     * Request code for the Play Games activities started below; this class does not handle their
     * results.
     */
    static final int RC_UNUSED = 5001;

    /**
     * Takes a string resource id for the leaderboard. The score is dropped without notice when not
     * signed in.
     */
    public void ggsSendScore(int leaderboard_id, long score) {
        if(!ggsIsSign()) return;
        String lid = getString(leaderboard_id);
        Games.Leaderboards.submitScore(getApiClient(), lid, score);
        RKLib.Log("send score"+score+" |id="+lid);
    }

    /**
     * Takes a string resource id; does nothing when not signed in.
     */
    public void ggsGetAchieve(int achievements_id){
        if(!ggsIsSign()) return;
        String aid = getString(achievements_id);
        Games.Achievements.unlock(getApiClient(), aid);
        RKLib.Log("get achieve |id="+aid);
    }

    public void ggsShowLeaderboard(){
        if(!ggsIsSign()) ggsSignInFlg(GPG_SHOWF_LD);
        else{
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
            RKLib.Log("show leader");
        }
    }

    /**
     * When signed out, this records GPG_SHOWF_LD, and onSignInSucceeded then calls the no-argument
     * overload, which opens all leaderboards rather than this one.
     */
    public void ggsShowLeaderboard(int leaderboard_id){
        if(!ggsIsSign()) ggsSignInFlg(GPG_SHOWF_LD);
        else{
            String lid = getString(leaderboard_id);
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), lid), RC_UNUSED);
            RKLib.Log("show leaderboard |id="+lid);
        }
    }

    public void ggsShowAchievements(){
        if(!ggsIsSign()) ggsSignInFlg(GPG_SHOWF_AC);
        else{
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
            RKLib.Log("show achieve");
        }
    }

}
