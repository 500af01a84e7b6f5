/*
 * Runs one puzzle screen: a Panel holding the current level's pieces, a bottom menu with gallery,
 * peek, next and sound buttons, a banner ad and an interstitial ad. The level state is
 * itemPosition, gameType, gameStatus and, when resuming, mShuffleBitmapList. onResume chooses the
 * setup path. On first start it builds the level adapter on a worker thread behind a progress
 * dialog and then runs defaultInitializing. Otherwise it takes the level from a new intent or from
 * saved preferences and runs initCreation. goNext and updatePanel move to another level inside the
 * same Panel, and onPause saves the board so a later resume restores it.
 */
package com.valtato.qiaohuchildrenpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtato.qiaohuchildrenpuzzle.audio.AudioManager;
import com.valtato.qiaohuchildrenpuzzle.audio.Options;
import com.valtato.qiaohuchildrenpuzzle.audio.sound.Sound;
import com.valtato.qiaohuchildrenpuzzle.db.WallpaperDbManager;
import com.valtato.qiaohuchildrenpuzzle.game.GameStatus;
import com.valtato.qiaohuchildrenpuzzle.game.GameType;
import com.valtato.qiaohuchildrenpuzzle.game.Panel;
import com.valtato.qiaohuchildrenpuzzle.game.PanelListener;
import com.valtato.qiaohuchildrenpuzzle.game.ResourceLauncher;
import com.valtato.qiaohuchildrenpuzzle.game.SerializeUtility;
import com.valtato.qiaohuchildrenpuzzle.utils.GlobalUtils;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class WallpaperPuzzle extends Activity {

    private static final String TAG = "WallpaperPuzzle";

    /**
     * Preference keys for the saved board; ITEM_POSITION is also the intent extra key used with
     * WallpaperMenu in both directions.
     */
    private static final String SHUFFLE_BITMAP = "shuffleBitmap";
    private static final String GAME_TYPE = "gameType";
    private static final String ITEM_POSITION = "itemPosition";
    private static final String GAME_STATUS = "gameStatus";

 // 广点通广告类
    public AdView adv;
    /**
     * Interstitial ad, loaded in onCreate and again on every goNext; its listener shows it as soon
     * as it is received.
     */
    public InterstitialAd iad;
    public AdRequest adr;
    private Button mNext;
    /**
     * Orientation from GlobalUtils.getOrientation, compared with
     * Configuration.ORIENTATION_PORTRAIT to pick which cached background slot to use.
     */
    private int mOrientation;
    /**
     * Rebuilt by initPeekDialog whenever the level changes, so it always shows the current Panel's
     * picture.
     */
    private Dialog peekDialog;

    /**
     * Piece order restored from preferences; onResume resets it to null, so only the
     * loadPreferences path fills it, and a null value makes initCreation play the start sound as
     * for a fresh game.
     */
    private List<Integer> mShuffleBitmapList;

    /**
     * Zero-based level index; shown to the user as itemPosition + 1.
     */
    private Integer itemPosition;

    private GameType gameType;

    private Panel panel;

    private AlertDialog closeDialog;

    /**
     * Static so the worker thread in onResume can dismiss it.
     */
    public static ProgressDialog mProgressDialog;
    String umengvalue;

    private GameStatus gameStatus;

    /**
     * Set by onNewIntent so the following onResume keeps the position from the intent instead of
     * loading saved preferences over it; cleared once used.
     */
    private Boolean hasIntent = false;

	/**
	 * First-run path, reached from the progress dialog's dismiss listener: drops cached resources,
	 * starts at the adapter's default position and builds the screen.
	 */
	private void defaultInitializing() {
		ResourceLauncher.invalidateResources();
		itemPosition = ImageLevelAdapter.getImageLevelAdapter().getDefaultPosition();
		gameType = ImageLevelAdapter.getGameTypeByPosition(itemPosition);
		initGameStatus();
		initCreation();
	}

    /**
     * Decodes the bottom background and caches it in ResourceLauncher. When either cached slot is
     * empty, only the slot for the current orientation is filled; that slot is then returned.
     */
    private Drawable getBackgroundPuzzleBottom() {
        if (ResourceLauncher.getBackgroundPuzzleBottomPortrait() == null || ResourceLauncher.getBackgroundPuzzleBottomLandscape() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_bottom);
            if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
                ResourceLauncher.setBackgroundPuzzleBottomPortrait(new BitmapDrawable(getResources(), bitmap));
            } else {
                ResourceLauncher.setBackgroundPuzzleBottomLandscape(new BitmapDrawable(getResources(), bitmap));
            }
        }

        Drawable drawable;
        if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
            drawable = ResourceLauncher.getBackgroundPuzzleBottomPortrait();
        } else {
            drawable = ResourceLauncher.getBackgroundPuzzleBottomLandscape();
        }

        return drawable;
    }

    /**
     * Same caching scheme as getBackgroundPuzzleBottom, applied to the menu background.
     */
    private Drawable getBackgroundPuzzleMenu() {
        if (ResourceLauncher.getBackgroundPuzzleMenuPortrait() == null || ResourceLauncher.getBackgroundPuzzleMenuLandscape() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_puzzle_menu);
            if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
                ResourceLauncher.setBackgroundPuzzleMenuPortrait(new BitmapDrawable(getResources(), bitmap));
            } else {
                ResourceLauncher.setBackgroundPuzzleMenuLandscape(new BitmapDrawable(getResources(), bitmap));
            }
        }

        Drawable drawable;
        if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
            drawable = ResourceLauncher.getBackgroundPuzzleMenuPortrait();
        } else {
            drawable = ResourceLauncher.getBackgroundPuzzleMenuLandscape();
        }

        return drawable;
    }

    /**
     * Moves forward one level in place when possible, otherwise returns to the gallery.
     */
    private void goNext() {
        AudioManager.playSound(Sound.pressbutton);
        iad.loadAd();

        // A level with no stored item has not been completed, and the last level has no successor,
        // so both cases go to WallpaperMenu with the current position; this is the same test that
        // hides the Next button.
        if (WallpaperDbManager.getItemById(itemPosition) == null || ImageLevelAdapter.getMaxItem() == itemPosition) {
            Intent intent = new Intent();
            intent.putExtra(ITEM_POSITION, itemPosition);
            GlobalUtils.startActivity(WallpaperPuzzle.this, WallpaperMenu.class, intent);
        } else {
            // updateItemPosition repeats the check and adds one, e.g. completed level 3 with max 9
            // becomes 4.
            updateItemPosition();
            // Checks the new level, which is normally not completed yet, so Next is hidden until
            // it is solved.
            updateNextButton();
            gameType = ImageLevelAdapter.getGameTypeByPosition(itemPosition);
            initGameStatus();
            updatePanel();
        }
    }

    /**
     * Wires the menu buttons; must run after setContentView, and it assigns mNext before
     * updateNextButton reads it.
     */
    private void initButtons() {
        Button gallery = findViewById(R.id.gallery);
        gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(ITEM_POSITION, itemPosition);
                AudioManager.playSound(Sound.pressbutton);
                GlobalUtils.startActivity(WallpaperPuzzle.this, WallpaperMenu.class, intent);
            }
        });

        Button peek = findViewById(R.id.peek);
        peek.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager.playSound(Sound.pressbutton);
                // Shows the full picture built by initPeekDialog.
                peekDialog.show();
            }
        });

        mNext = findViewById(R.id.next);
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        updateNextButton();

    }

    /**
     * Builds the whole screen from itemPosition, gameType and gameStatus, which must already be
     * set; both onResume paths end here.
     */
    private void initCreation() {
        initCloseDialog();

        initSound(WallpaperPuzzle.this);

        // onComplete stores the level, so getItemById no longer returns null for it, refreshes the
        // adapter and reveals Next; onNext takes the same route as the Next button.
        PanelListener panelListener = new PanelListener() {
            @Override
            public void onComplete() {
                AudioManager.playSound(Sound.levelcompleted);
                WallpaperDbManager.saveItem(itemPosition);
                ImageLevelAdapter.update(itemPosition);
                updateNextButton();
            }

            @Override
            public void onNext() {
                goNext();
            }
        };

        panel = new Panel(this, gameType, itemPosition);
        panel.setPanelListener(panelListener);
        panel.setGameStatus(gameStatus);

        LinearLayout layout = findViewById(R.id.puzzle);
        // Clears any earlier Panel so repeated resumes do not stack panels in the layout.
        layout.removeAllViewsInLayout();
        layout.addView(panel);

        if (mShuffleBitmapList != null) {
            // Restores the saved piece order so a resumed game continues where it stopped.
            panel.setShuffleBitmap(mShuffleBitmapList);
        }

        View view = findViewById(R.id.bottom_bgr);
        view.setBackgroundDrawable(getBackgroundPuzzleBottom());

        LinearLayout menu = findViewById(R.id.menu);
        menu.setBackgroundDrawable(getBackgroundPuzzleMenu());
        menu.setVisibility(View.VISIBLE);

        initButtons();

        initPeekDialog();

        updatePuzzleLevel(this, itemPosition);

        if (mShuffleBitmapList == null) {
            AudioManager.playSound(Sound.startpuzzle);
        }
    }

    /**
     * Every newly chosen level starts in the started state.
     */
    private void initGameStatus() {
        gameStatus = GameStatus.started;
    }

    /**
     * Inflates the peek layout around the Panel's getScratch bitmap; tapping the image closes the
     * dialog.
     */
    private void initPeekDialog() {
        peekDialog = new Dialog(this, R.style.FullHeightDialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.peek, findViewById(R.id.layout_root));
        ImageView imageView = rootView.findViewById(R.id.image);
        imageView.setImageBitmap(panel.getScratch());

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                peekDialog.cancel();
            }
        });

        peekDialog.setContentView(rootView);
    }

    /**
     * Static, so it works on any activity whose layout has an R.id.sound view. It sets the icon
     * from the stored music flag, and each tap flips and stores the flag, stops audio when it
     * becomes off, updates the icon and plays the button sound.
     */
    public static void initSound(final Activity activity) {
        boolean music = Options.getMusic(activity);
        final ImageView soundView = activity.findViewById(R.id.sound);
        setSoundView(soundView, music);

        soundView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView image = (ImageView) v;
                boolean music = !Options.getMusic(activity);
                Options.putMusic(activity, music);
                if (!music) {
                    AudioManager.stopAudio();
                }
                setSoundView(image, music);
                AudioManager.playSound(Sound.pressbutton);
            }
        });
    }

    /**
     * Reads back what onPause stored. A missing position falls back to the string "0", and the
     * other keys fall back to null. The values are deserialized in order, so an exception leaves
     * later fields at their previous values.
     */
    private void loadPreferences() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        String shuffleBitmapListValue = preferences.getString(SHUFFLE_BITMAP, null);
        String gameTypeValue = preferences.getString(GAME_TYPE, null);
        String itemPositionValue = preferences.getString(ITEM_POSITION, "0");
        String gameStatusValue = preferences.getString(GAME_STATUS, null);

        try {
            itemPosition = (Integer) SerializeUtility.deserializeString(itemPositionValue);
            mShuffleBitmapList = (Vector<Integer>) SerializeUtility.deserializeString(shuffleBitmapListValue);
            gameType = (GameType) SerializeUtility.deserializeString(gameTypeValue);
            gameStatus = (GameStatus) SerializeUtility.deserializeString(gameStatusValue);
        } catch (IOException e) {
            Log.e(TAG, "123321");
        } catch (ClassNotFoundException e){
        	Log.e(TAG, "211221");
        }
    }
  

	private static void setSoundView(ImageView soundView, boolean music) {
        if (music) {
            soundView.setImageResource(R.drawable.sound_on);
        } else {
            soundView.setImageResource(R.drawable.sound_off);
        }
    }

    /**
     * Advances only when the current level is completed and is not the last one.
     */
    private void updateItemPosition() {
        if (WallpaperDbManager.getItemById(itemPosition) != null && ImageLevelAdapter.getMaxItem() != itemPosition) {
            ++itemPosition;
        }
    }

    /**
     * Next is visible only when the current level is completed and a later level exists.
     */
    private void updateNextButton() {
        if (WallpaperDbManager.getItemById(itemPosition) == null || ImageLevelAdapter.getMaxItem() == itemPosition) {
            mNext.setVisibility(View.INVISIBLE);
        } else {
            mNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the existing Panel for a new level: the status is reset before panel.update, and the
     * peek dialog is rebuilt afterwards so it shows the new picture.
     */
    private void updatePanel() {
        updatePuzzleLevel(this, itemPosition);
        initGameStatus();
        panel.setGameStatus(gameStatus);
        panel.update(gameType, itemPosition);
        initPeekDialog();
    }

   /**
    * Converts zero-based values for display, e.g. position 0 with a max item of 11 is formatted
    * into puzzle_level as 1 and 12.
    */
   public static void updatePuzzleLevel(Activity activity, int position) {
        int level = position + 1;
        int max = ImageLevelAdapter.getMaxItem() + 1;

        String puzzleLevel = activity.getString(R.string.puzzle_level, level, max);
        TextView puzzleLevelView = activity.findViewById(R.id.puzzleLevel);
        puzzleLevelView.setText(puzzleLevel);
    }
    /**
     * Yes plays the button sound and finishes the activity; No plays it and only closes the
     * dialog.
     */
    public void initCloseDialog() {
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

    	builder.setTitle(R.string.app_quit);
    	builder.setIcon(R.drawable.icon);
        builder.setMessage(R.string.app_quit_text)
        .setCancelable(true)
        .setPositiveButton(R.string.dialog_yes,
        		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	AudioManager.playSound(Sound.pressbutton);
                    	WallpaperPuzzle.this.finish();
                    }
                })
                .setNegativeButton(R.string.dialog_no,
                		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	AudioManager.playSound(Sound.pressbutton);
                    	dialog.cancel();
                    }
                });
        closeDialog = builder.create();
	}

    /**
     * The back key asks for confirmation instead of finishing directly.
     */
    @Override
	public void onBackPressed() {
    	closeDialog.show();
	}

	/**
	 * Sets the layout, routes volume keys to the music stream, caches the shared background and
	 * starts both ads; level setup is left to onResume.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle);
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        	mOrientation = GlobalUtils.getOrientation(this);

        if (ResourceLauncher.getBackgroundMenu() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
            ResourceLauncher.setBackgroundMenu(new BitmapDrawable(getResources(), bitmap));
        }

        LinearLayout root = this.findViewById(R.id.root);
        root.setBackgroundDrawable(ResourceLauncher.getBackgroundMenu());
      
    	MobclickAgent.updateOnlineConfig(this);
		umengvalue = MobclickAgent.getConfigParams(this, "huaweipass");
        
        RelativeLayout rootBottom = this.findViewById(R.id.bottom_bgr);
        adv = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        rootBottom.addView(adv);

        adr = new AdRequest();
        // The request refreshes the banner periodically without a close button.
        adr.setRefresh(31); 
        adr.setShowCloseBtn(false);

        iad = new InterstitialAd(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        iad.setAdListener(new InterstitialAdListener() {
        	public void onBack() {
        	}

        	public void onClicked() {
        	}

        	// Shows the interstitial as soon as it arrives, so each goNext load can lead to an ad
        	// on screen.
        	public void onAdReceive() {
        		iad.show();
        	}

        	public void onExposure() {
        	}

        	public void onFail() {
        	}
        	});
        adv.fetchAd(adr);
        iad.loadAd();
    }

    /**
     * Only records the level chosen elsewhere; the onResume that follows rebuilds the screen. A
     * missing extra reads as position 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            hasIntent = true;
            itemPosition = bundle.getInt(ITEM_POSITION);
            gameType = ImageLevelAdapter.getGameTypeByPosition(itemPosition);
            initGameStatus();
        }
    }

    /**
     * Dismisses the menu's progress dialog if it exists, then saves the board only when a Panel
     * exists and has a shuffle list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        if (WallpaperMenu.mProgressDialog != null) {
            WallpaperMenu.mProgressDialog.dismiss();
        }

        if (panel != null) {
            List<Integer> list = panel.getShuffleBitmap();
            if (list != null) {
                try {
                    Editor editor = getPreferences(MODE_PRIVATE).edit();
                    editor.putString(SHUFFLE_BITMAP, SerializeUtility.serializeString(list));
                    editor.putString(GAME_TYPE, SerializeUtility.serializeString(gameType));
                    editor.putString(ITEM_POSITION, SerializeUtility.serializeString(itemPosition));
                    editor.putString(GAME_STATUS, SerializeUtility.serializeString(panel.getGameStatus()));
                    // commit writes synchronously, so the state is stored before the activity can
                    // be stopped.
                    editor.commit();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onResume() {
    	
        super.onResume();

        // Cleared so that the intent path starts a fresh shuffle and only loadPreferences supplies
        // a saved order.
        mShuffleBitmapList = null;

        // A null adapter means the shared static state is not set up yet, as on first launch in
        // this process.
        if (ImageLevelAdapter.getImageLevelAdapter() == null) {
            GlobalUtils.init(this);
            WallpaperDbManager.initWallpaperDbManager(this);
            AudioManager.init(this);
            mProgressDialog = ProgressDialog.show(WallpaperPuzzle.this, "", getString(R.string.app_loading), true);
            // Build the level adapter off the UI thread; dismissing the dialog triggers the default setup
            new Thread() {
                @Override
                public void run() {
                    try {
                        int[] attrs = { android.R.attr.galleryItemBackground };
                        // Builds the adapter from the gallery item background attribute and the
                        // stored item count; dismissing from the worker fires the dismiss
                        // listener, which runs defaultInitializing.
                        ImageLevelAdapter.initImageLevelAdapter(WallpaperPuzzle.this, WallpaperPuzzle.this.obtainStyledAttributes(attrs), WallpaperDbManager.getCount());
                        mProgressDialog.dismiss();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            }.start();

            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    defaultInitializing();
                }
            });
        } else {
            // The intent's position wins over saved preferences for exactly one resume.
            if (hasIntent) {
                hasIntent = false;
            } else {
                loadPreferences();
            }

            initCreation();
        }
    }

}
