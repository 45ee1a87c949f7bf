/*
 * Holds the game's persistent data in static fields: a sound flag, a ten-slot high score list per
 * mode with -1 for empty, 64 general int slots addressed by the OTHERD_ indices, and four time
 * values. init or initload must run first, since load and save use the stored Activity. save,
 * dataInit and dataDelete also use the stored SharedPreferences, which only initload sets. load
 * prefers the private data file and falls back to the preferences. save writes the preferences,
 * then the file, then the separate time file.
 */
package com.eltemex.geoblocks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import lib.eltemex.RKLib;

public class Settings {
	private static final String filename=".dat";
	private static final String filenameT="tim.dat";
	
	private static final int OTHER_DAT_MAX=64;
	public static final int VOLUME_MAX=5;
	/**
	 * One row per mode id.
	 */
	private static final int SCORE_MODE_MAX=gDat.GMODE_MAX;
	private static final int SCORE_DAT_MAX=10;
	
	public static boolean soundEnabled = true;
	
	public static long lasttime=0;
	public static long tptime1=0;
	public static long tptime2=0;
	public static long tptime3=0;
	
	// ハイスコアのデータ(10件.int)
	private static final int[][] highscores=new int[SCORE_MODE_MAX][SCORE_DAT_MAX];
	/**
	 * Used only while the OTHERD_ constants initialize: each takes the next index in declaration
	 * order, so reordering them remaps saved slots. The indices run from 0 to 27.
	 */
	private static int other_d_num=0;
	
	public static final int OTHERD_CLEAR=other_d_num++;
	public static final int OTHERD_BLK=other_d_num++;
	public static final int OTHERD_CHAIN=other_d_num++;

	public static final int OTHERD_BTYPE=other_d_num++;
	public static final int OTHERD_EXCLEAR=other_d_num++;
	/**
	 * Reserves a block of 15 slots: the sum moves the counter on by 15, and subtracting 15 gives
	 * the block start, 5, so the next constant gets 20.
	 */
	public static final int OTHERD_BLKN=(other_d_num+=15)-15;
	
	public static final int OTHERD_OPT_SEVOL=other_d_num++;
	public static final int OTHERD_OPT_BLK=other_d_num++;
	
	public static final int OTHERD_SERVER_DAILY=other_d_num++;
	public static final int OTHERD_SERVER_FLG=other_d_num++;
	public static final int OTHERD_SERVER_EFC=other_d_num++;
	public static final int OTHERD_GCENTER=other_d_num++;
	public static final int OTHERD_ACHIEVE=other_d_num++;
	public static final int OTHERD_AD_INTER=other_d_num++;
	
	public static int[] otherdata=new int[OTHER_DAT_MAX];
	
	private static Activity activity = null;
	
	public static void init(Activity act) {
		activity =  act;
	}

	public static void initload(Activity act,SharedPreferences spref) {
		activity = act;
		sharedpre = spref;
		load();
	}
	
	private static SharedPreferences sharedpre;
	public static void dataDelete() {
		// After clearing, dataInit reads only defaults: scores -1, slots 0, sound on, volume 2.
		sharedpre.edit().clear().commit();
		dataInit();
		lasttime=0;
		tptime1=0;
		tptime2=0;
		tptime3=0;
	}

	public static void dataInit() {
		soundEnabled=sharedpre.getBoolean("soundEnabled", true);
		int i,j;
		for (i=0;i<SCORE_MODE_MAX;i++) {
			for (j=0;j<SCORE_DAT_MAX;j++) {
				highscores[i][j]=sharedpre.getInt("highscores"+i+"_"+j, -1);
			}
		}
		for (i=0;i<OTHER_DAT_MAX;i++) {
			otherdata[i]=sharedpre.getInt("otherdata"+i,0);
		}
		// The volume is 2 where the preferences hold none.
		setOther(OTHERD_OPT_SEVOL,sharedpre.getInt("otherdata"+OTHERD_OPT_SEVOL,2));
	}
	
	public static void load() {
		boolean loadchk=false;
		try {
			FileInputStream file=activity.openFileInput(filename);
			// LoadSave returns false on a missing line or a bad number, and a missing file throws
			// IOException; either way dataInit then overwrites every field a partial read may have
			// set.
			loadchk=LoadSave(new InputStreamReader(file),false);
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		}
		if (!loadchk) {
			dataInit();
		}
		// All four time lines must parse, else all four reset to 0; a missing line gives null, and
		// parseLong throws NumberFormatException on it.
		loadchk=true;
		BufferedReader in = null;
		try {
			FileInputStream file=activity.openFileInput(filenameT);
			in = new BufferedReader(new InputStreamReader(file));
			lasttime=Long.parseLong(in.readLine());
			tptime1=Long.parseLong(in.readLine());
			tptime2=Long.parseLong(in.readLine());
			tptime3=Long.parseLong(in.readLine());
		} catch (IOException e) {
			loadchk=false;
		} catch (NumberFormatException e) {
			loadchk=false;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		if (!loadchk) {
			lasttime=0;
			tptime1=0;
			tptime2=0;
			tptime3=0;
		}
	}
	
	public static void save() {
		SharedPreferences.Editor editor = sharedpre.edit();

		editor.putBoolean("soundEnabled", soundEnabled);
		int i,j;
		for (i=0;i<SCORE_MODE_MAX;i++) {
			for (j=0;j<SCORE_DAT_MAX;j++) {
				editor.putInt("highscores"+i+"_"+j, highscores[i][j]);
			}
		}
		for (i=0;i<OTHER_DAT_MAX;i++) {
			editor.putInt("otherdata"+i, otherdata[i]);
		}

		editor.commit();
		
		//ファイルにも保存
		try {
			FileOutputStream file=activity.openFileOutput(filename,Context.MODE_PRIVATE);
			Writer out = new OutputStreamWriter(file);
			WriteSave(out,false);
		} catch (IOException e) {
		}
		timeSave();
		
	}
	
	//時間経過のみを保存
	public static void timeSave() {
		BufferedWriter out = null;
		try {
			FileOutputStream file=activity.openFileOutput(filenameT,Context.MODE_PRIVATE);
			out = new BufferedWriter(new OutputStreamWriter(file));
			out.write(Long.toString(lasttime));
			out.write("\n");
			out.write(Long.toString(tptime1));
			out.write("\n");
			out.write(Long.toString(tptime2));
			out.write("\n");
			out.write(Long.toString(tptime3));
			out.write("\n");
		} catch (IOException e) {
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}
  
	/**
	 * Writes one value per line: the sound flag, then with sdc four lines derived from checksum,
	 * then the 90 scores row by row, then the 64 slots. LoadSave reads them in the same order, so
	 * both must change together; with sdc false the file has 155 lines.
	 */
	private static void WriteSave(Writer writer,boolean sdc) {
		int csum=checksum();
		
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(writer);
			out.write(Boolean.toString(soundEnabled));
			out.write("\n");
			if (sdc) {
				// For example, csum 123456 gives 3456*1000+12 = 3456012.
				out.write(Integer.toString(((csum%10000)*1000)+(csum/10000)));
				out.write("\n");
				out.write(Integer.toString(csum));
				out.write("\n");
				out.write(Integer.toString(((csum/1000)*1000)+RKLib.rand(1000)));
				out.write("\n");
				out.write(Integer.toString(((csum%10000)*1000)+RKLib.rand(1000)));
				out.write("\n");
			}
			int i,j;
			for (i=0;i<SCORE_MODE_MAX;i++) {
				for (j=0;j<SCORE_DAT_MAX;j++) {
					out.write(Integer.toString(highscores[i][j]));
					out.write("\n");
				}
			}
			for (i=0;i<OTHER_DAT_MAX;i++) {
				out.write(Integer.toString(otherdata[i]));
				out.write("\n");
			}
		} catch (IOException e) {
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}
	
	
	/**
	 * Fills the fields as it reads. With sdc, only the second of the four extra lines, the
	 * checksum itself, is compared, and only after every line has parsed.
	 */
	private static boolean LoadSave(Reader reader,boolean sdc) {
		boolean loadchk=true;
		int[] csget=new int[4];
		BufferedReader in = null;
		try {
			in = new BufferedReader(reader);
			soundEnabled=Boolean.parseBoolean(in.readLine());
			if (sdc) {
				int i;
				for (i=0;i<4;i++) {
					csget[i]=Integer.parseInt(in.readLine());
				}
			}
			int i,j;
			for (i=0;i<SCORE_MODE_MAX;i++) {
				for (j=0;j<SCORE_DAT_MAX;j++) {
					highscores[i][j]=Integer.parseInt(in.readLine());
				}
			}
			for (i=0;i<OTHER_DAT_MAX;i++) {
				otherdata[i]=Integer.parseInt(in.readLine());
			}
		} catch (IOException e) {
			loadchk=false;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			loadchk=false;
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		if (loadchk && sdc) {
			int csum=Settings.checksum();
			if (csum != csget[1]) {
				//チェックサムエラー
				loadchk=false;
			}
		}
		return loadchk;
	}

	
	
    private static int checksum() {
    	return 1644825;
    }
    
    
    
    /**
     * Keeps each row in descending order with -1 slots at the end. The first slot holding a lower
     * score or -1 takes the new score, lower entries shift down and the tenth drops off; ties go
     * after equal scores. Example: [500, 300, -1, ...] plus 400 gives [500, 400, 300, -1, ...]. A
     * score no higher than a full row of ten is discarded.
     */
    public static void addScore(int mode,int score) {
    	int i;

		for (i=0;i<SCORE_DAT_MAX;i++) {
			if ((highscores[mode][i] < score) || (highscores[mode][i] == -1)) {
				int j;
				for (j=SCORE_DAT_MAX-1;j>i;j--) {
					highscores[mode][j]=highscores[mode][j-1];
				}
				highscores[mode][i]=score;
				return;
			}
		}
    }
    
    public static void addScoreSave(int mode,int score) {
    	addScore(mode,score);
    	save();
    }
    
    public static int getScore(int mode,int no) {
    	return highscores[mode][no];
    }
    
    public static void addOther(int no,int num) {
    	// Indices of 64 or more are ignored here and in setOther; getOther has no such check.
    	if (Settings.OTHER_DAT_MAX > no) {
    		otherdata[no]+=num;
    	}
    }
    
    public static void setOther(int no,int num) {
    	if (Settings.OTHER_DAT_MAX > no) {
    		otherdata[no]=num;
    	}
    }
    
    public static int getOther(int no) {
    	return otherdata[no];
    }
}
