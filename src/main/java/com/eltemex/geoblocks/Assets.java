/*
 * Holds the game's textures, the regions cut from the block sheet and the sound effects as static
 * fields shared across the program. f_load loads only the default sheet; load sets firstload,
 * creates the block sheet through BlockLoad, builds one region per PTS_ index on it, then loads
 * the title and logo sheets, the sounds and the RKLib data. reload calls reload on just the
 * default sheet until load has started, and on the full set after that. BlockLoad can be called
 * again to put the block sheet under the regions already built, and GpartsReg and playSound are
 * the lookup and playback helpers.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Sound;
import ralvira.framework.gl.Texture;
import ralvira.framework.gl.TextureRegion;
import ralvira.framework.impl.GLGame;

import lib.eltemex.CRect;
import lib.eltemex.RKLib;

public class Assets {
	/**
	 * Running counter for the PTS_ indexes: each initializer below reads it and advances it, so
	 * after them all it holds the region count, 99. Static fields initialise in textual order and
	 * gp_reg takes its size from this value where it is declared, so every PTS_ constant must stay
	 * above gp_reg.
	 */
	public static int PTS_MAX = 0; 
	/**
	 * The (PTS_MAX += 8) - 8 form reserves a run of 8 indexes and yields its first one: BBLK gets
	 * 0 and the counter becomes 8, SBLK gets 8, GBLK gets 16, which leaves 24 for SPB1B.
	 */
	public static final int PTS_BBLK = (PTS_MAX += 8) - 8;
	public static final int PTS_SBLK = (PTS_MAX += 8) - 8;
	public static final int PTS_GBLK = (PTS_MAX += 8) - 8;
	public static final int PTS_SPB1B = PTS_MAX ++;
	public static final int PTS_SPB2B = PTS_MAX ++;
	public static final int PTS_SPB1G = PTS_MAX ++;
	public static final int PTS_SPB2G = PTS_MAX ++;
	public static final int PTS_WSELE = PTS_MAX ++;
	/**
	 * Two runs of 10: NUM starts at 29 and SNUM at 39, so entry d of either run sits at its start
	 * plus d, and GBAR lands on 49.
	 */
	public static final int PTS_NUM = (PTS_MAX += 10) - 10;
	public static final int PTS_SNUM = (PTS_MAX += 10) - 10;
	public static final int PTS_GBAR = PTS_MAX++;
	public static final int PTS_GBARW = PTS_MAX++;
	public static final int PTS_BLACK = PTS_MAX++;
	public static final int PTS_LINE = PTS_MAX++;
	public static final int PTS_BWAKU = PTS_MAX++;
	public static final int PTS_SWAKU = PTS_MAX++;
	public static final int PTS_MBWAKU = PTS_MAX++;
	public static final int PTS_SND = PTS_MAX++;
	public static final int PTS_STAR1 = PTS_MAX++;
	public static final int PTS_STAR2 = PTS_MAX++;
	public static final int PTS_MJ_LVUP = PTS_MAX++;
	public static final int PTS_MJ_LV = PTS_MAX++;
	public static final int PTS_MJ_CLEAR = PTS_MAX++;
	public static final int PTS_MJ_CONG = PTS_MAX++;
	public static final int PTS_MJ_BACK = PTS_MAX++;
	public static final int PTS_MJ_GOVER = PTS_MAX++;
	public static final int PTS_MJ_NOMORE = PTS_MAX++;
	public static final int PTS_MJ_PAUSE = PTS_MAX++;
	public static final int PTS_MJ_MENU = PTS_MAX++;
	public static final int PTS_MJ_CONTINUE = PTS_MAX++;
	public static final int PTS_MJ_TITLE = PTS_MAX++;
	public static final int PTS_MJ_BACKG = PTS_MAX++;
	public static final int PTS_MJ_GTITLE = PTS_MAX++;
	public static final int PTS_MJ_EASY = PTS_MAX++;
	public static final int PTS_MJ_NORMAL = PTS_MAX++;
	public static final int PTS_MJ_HARD = PTS_MAX++;
	public static final int PTS_MJ_STAR = PTS_MAX++;
	public static final int PTS_MJ_ONE = PTS_MAX++;
	public static final int PTS_MJ_TWO = PTS_MAX++;
	public static final int PTS_MJ_FIRE = PTS_MAX++;
	public static final int PTS_MJ_TOTAL = PTS_MAX++;
	public static final int PTS_MJ_QUES = PTS_MAX++;
	public static final int PTS_MJ_CHAIN = PTS_MAX++;
	public static final int PTS_MJ_START = PTS_MAX++;
	public static final int PTS_MJ_SCORE = PTS_MAX++;
	public static final int PTS_MJ_OPTION = PTS_MAX++;
	public static final int PTS_MJ_VOLUME = PTS_MAX++;
	public static final int PTS_MJ_BLOCK = PTS_MAX++;
	
	
	public static final int PTS_LEFT = PTS_MAX++;
	public static final int PTS_RIGHT = PTS_MAX++;
	public static final int PTS_MJ_FREE = PTS_MAX++;
	public static final int PTS_MJ_DATA = PTS_MAX++;
	public static final int PTS_MJ_TWITTER = PTS_MAX++;
	public static final int PTS_MJ_SHARE = PTS_MAX++;
	public static final int PTS_MJ_RANKING = PTS_MAX++;
	public static final int PTS_MJ_OK = PTS_MAX++;
	public static final int PTS_MJ_NO = PTS_MAX++;
	public static final int PTS_MJ_YES = PTS_MAX++;
	public static final int PTS_MJ_ID = PTS_MAX++;
	public static final int PTS_MJ_PASS = PTS_MAX++;
	/**
	 * One region per PTS_ index, 99 entries, built in load; each entry is null until then.
	 */
	public static TextureRegion[] gp_reg = new TextureRegion[PTS_MAX]; 
	/**
	 * Filled by f_load: entry 0 covers the default sheet, entry 1 a 2 by 2 patch at (1,1).
	 */
	public static TextureRegion[] disp_reg = new TextureRegion[2]; 
	public static Texture disppts;
	public static Texture gcld;
	public static Texture gcac;
	public static Texture gparts;
	public static Texture tparts;
	public static TextureRegion tp_reg;
	public static Texture ruckyg;
	public static TextureRegion rk_reg;
	
	/**
	 * 21 sounds, where index i is loaded from se/s followed by i as two digits, so index 13 comes
	 * from se/s13.ogg.
	 */
	public static Sound[] GSOUND_DEL = new Sound[20+1];
	public static Sound GSOUND_SELE;	
	public static Sound GSOUND_PI;	
	public static Sound GSOUND_MOVE;	
	public static Sound GSOUND_SE01;	
	public static Sound GSOUND_SE02;
	public static Sound GSOUND_CLEAR;	
	public static Sound GSOUND_GOVER;	
	public static Sound GSOUND_LVUP;	
	
	/**
	 * Set at the start of load; reload uses it to choose between reloading only the default sheet
	 * and reloading the full set.
	 */
	public static boolean firstload = false;
	
	public static void f_load(GLGame game) {
		disppts = new Texture(game, "default.png");
		disp_reg[0] = new TextureRegion(disppts, 0, 0, 1024, 1024);
		disp_reg[1] = new TextureRegion(disppts, 1, 1, 2, 2);
	}

	public static void load(GLGame game) {
		// Set before any texture is created, so every later reload takes the full branch.
		firstload = true;
		gcld = new Texture(game, "gcld.png");
		gcac = new Texture(game, "gcac.png");
		// Must come before the region loop, which cuts its regions from gparts; on a first load
		// gp_reg holds only nulls, so BlockLoad just creates the sheet here.
		BlockLoad(game,Settings.getOther(Settings.OTHERD_OPT_BLK) );
		// Source rectangles in PTS_ order, one per index and 99 in all: the 24 blocks in three
		// rows of eight, the four SPB parts, WSELE, the two runs of ten, then the single parts.
		// Inserting or removing a rectangle shifts every later index, and fewer entries than
		// PTS_MAX makes the loop below throw ArrayIndexOutOfBoundsException.
		final CRect[] grect =new CRect[]{
				new CRect(  0, 0, 40, 40 ),
				new CRect( 40, 0, 40, 40 ),
				new CRect( 80, 0, 40, 40 ),
				new CRect( 120, 0, 40, 40 ),
				new CRect( 160, 0, 40, 40 ),
				new CRect( 200, 0, 40, 40 ),
				new CRect( 240, 0, 40, 40 ),
				new CRect( 280, 0, 40, 40 ),
				new CRect(  0,40, 40, 40 ),
				new CRect( 40,40, 40, 40 ),
				new CRect( 80,40, 40, 40 ),
				new CRect( 120,40, 40, 40 ),
				new CRect( 160,40, 40, 40 ),
				new CRect( 200,40, 40, 40 ),
				new CRect( 240,40, 40, 40 ),
				new CRect( 280,40, 40, 40 ),
				new CRect(  0,80, 40, 40 ),
				new CRect( 40,80, 40, 40 ),
				new CRect( 80,80, 40, 40 ),
				new CRect( 120,80, 40, 40 ),
				new CRect( 160,80, 40, 40 ),
				new CRect( 200,80, 40, 40 ),
				new CRect( 240,80, 40, 40 ),
				new CRect( 280,80, 40, 40 ),
				new CRect( 320, 120, 40, 40 ),
				new CRect( 360, 120, 40, 40 ),
				new CRect( 320, 160, 40, 40 ),
				new CRect( 360, 160, 40, 40 ),
				new CRect(  0,120, 40, 40 ),
				new CRect( 40,128, 24, 24 ),
				new CRect( 64,128, 24, 24 ),
				new CRect( 88,128, 24, 24 ),
				new CRect( 112,128, 24, 24 ),
				new CRect( 136,128, 24, 24 ),
				new CRect( 160,128, 24, 24 ),
				new CRect( 184,128, 24, 24 ),
				new CRect( 208,128, 24, 24 ),
				new CRect( 232,128, 24, 24 ),
				new CRect( 256,128, 24, 24 ),
				new CRect(320,  0, 16, 16 ),
				new CRect(336,  0, 16, 16 ),
				new CRect(352,  0, 16, 16 ),
				new CRect(368,  0, 16, 16 ),
				new CRect(384,  0, 16, 16 ),
				new CRect(400,  0, 16, 16 ),
				new CRect(416,  0, 16, 16 ),
				new CRect(432,  0, 16, 16 ),
				new CRect(448,  0, 16, 16 ),
				new CRect(464,  0, 16, 16 ),
				new CRect(  6,164,  1, 16 ),
				new CRect(  0,184,320, 24 ),
				new CRect(  4,212,  8,  8 ),
				new CRect(  0,160,320,  1 ),
				new CRect(320,16,168, 40),
				new CRect(320,56,72, 40),
				new CRect(320,200,128, 40),
				new CRect(280,128,24,24),
				new CRect(256,256,32,32),
				new CRect(288,256,32,32),
				new CRect(0,224,90,32),
				new CRect(160,224,60,32),
				new CRect(256,224,58,32),
				new CRect(0,256,146,32),
				new CRect(160,256,52,32),
				new CRect(0,288,110,32),
				new CRect(160,288,144,32),
				new CRect(0,320,70,32),
				new CRect(160,320,60,32),
				new CRect(0,352,88,32),
				new CRect(160,352,48,32),
				new CRect(0,384,140,32),
				new CRect(160,384,108,32),
				new CRect(0,416,50,32),
				new CRect(160,416,76,32),
				new CRect(0,448,52,32),
				new CRect(256,320,40,32),
				new CRect(256,352,44,32),
				new CRect(320,352,50,32),
				new CRect(320,320,44,32),
				new CRect(352,480,60,32),
				new CRect(384,256,64,32),
				new CRect(160,448,60,32),
				new CRect(0,480,46,32),
				new CRect(160,480,56,32),
				new CRect(256,416,68,32),
				new CRect(256,448,78,32),
				new CRect(256,480,60,32),
				new CRect(320,256,32,32),
				new CRect(352,256,32,32),
				new CRect(320,288,48,32),
				new CRect(320,384,50,32),
				new CRect(384,288,72,32),
				new CRect(384,320,64,32),
				new CRect(384,352,112,32),
				new CRect(384,384,36,32),
				new CRect(416,416,38,32),
				new CRect(352,416,44,32),				
				new CRect(448,384,26,32),				
				new CRect(352,448,90,32),				
				
				};
		// Each rectangle is stored at half scale and doubled before it becomes a region on gparts:
		// the first NUM rectangle (40,128,24,24) becomes (80,256,48,48).
		for(int zz=0; zz<PTS_MAX; zz++){
			gp_reg[zz] = new TextureRegion(gparts, grect[zz].x*2.0f, grect[zz].y*2.0f, grect[zz].w*2.0f, grect[zz].h*2.0f);
		}
				
		// The title and logo sheets each get one region from the origin, 1024 and 256 square
		// respectively.
		tparts = new Texture(game, "titlea.png");
		tp_reg = new TextureRegion(tparts, 0, 0, 1024, 1024);
		
		ruckyg = new Texture(game, "eltemex.png");
		rk_reg = new TextureRegion(ruckyg, 0, 0, 256, 256);
		
		// zi from 0 to 9 gives se/s00 to se/s09 for indexes 0 to 9; the next loop gives se/s10 to
		// se/s19 for indexes 10 to 19.
		for(int zi=0; zi<10; zi++)
			GSOUND_DEL[zi] =  game.getAudio().newSound("se/s0" + zi + ".ogg" );  
		for(int zi=0; zi<10; zi++)
			GSOUND_DEL[10 + zi] =  game.getAudio().newSound("se/s1" + zi + ".ogg" );  
		GSOUND_DEL[20] =  game.getAudio().newSound("se/s20.ogg" );  
		GSOUND_SELE =  game.getAudio().newSound("se/cchk.ogg" );  
		GSOUND_PI =  game.getAudio().newSound("se/pi.ogg" );  
		GSOUND_MOVE =  game.getAudio().newSound("se/exc.ogg" );  
		GSOUND_SE01 =  game.getAudio().newSound("se/se001.ogg" );  
		GSOUND_SE02 =  game.getAudio().newSound("se/se002.ogg" );
		GSOUND_CLEAR =  game.getAudio().newSound("se/clear.ogg" );
		GSOUND_GOVER =  game.getAudio().newSound("se/gover.ogg" );
		GSOUND_LVUP =  game.getAudio().newSound("se/lvup.ogg" );
        RKLib.rkAppLoad(game);
        RKLib.serverRKLoad(game);
	}	
	
	/**
	 * Calls reload only on what exists at this point: the default sheet before load, and after it
	 * the block, title, logo, gcld and gcac sheets plus the RKLib data, in which case the default
	 * sheet is not reloaded.
	 */
	public static void reload() {
		if(!firstload){ //最初のローディングができてない場合
			disppts.reload();			
		}else{
			gparts.reload();			
			tparts.reload();			
			ruckyg.reload();			
			gcld.reload();
			gcac.reload();
			RKLib.rkAppReload();
			RKLib.serverRKReload();
		}
		
	}

	/**
	 * Any no other than 0 or 1 falls back to the third sheet. gp_reg is built in load; regions
	 * already built move to the new sheet.
	 */
	public static void BlockLoad(GLGame game ,int no) {
		if(no == 0){
			gparts = new Texture(game, "blkparts_a.png");
		}
		else if(no == 1){
			gparts = new Texture(game, "blkparts_b.png");
		}
		else{
			gparts = new Texture(game, "blkparts_c.png");
		}
		// Only the texture field of each region changes and its rectangle stays the one load gave
		// it, so the sheet picked here must keep the same layout as the other sheets.
		for (TextureRegion reg : gp_reg)
			if (reg != null) reg.texture = gparts;
	}	

	/**
	 * Any index outside 0 to PTS_MAX - 1 falls back to 0, the first block region, so both -1 and
	 * 99 return gp_reg[0]; before load builds the regions the result is null.
	 */
	public static TextureRegion GpartsReg(int no) {
		if((no < 0)||(no >= Assets.PTS_MAX)) no = 0;
		return gp_reg[no]; 	
	}

	/**
	 * sound must be one of the loaded fields, as it is used directly whenever sound is enabled.
	 */
	public static void playSound(Sound sound) {
		// The effect volume setting is divided by VOLUME_MAX, so 5 plays at 1.0 and 3 at 0.6.
		if (Settings.soundEnabled)
			sound.play( Settings.getOther(Settings.OTHERD_OPT_SEVOL)*1.0f/Settings.VOLUME_MAX  );
	}
	/**
	 * These music methods all have empty bodies, so calling them has no effect.
	 */
	public static void playMusic(int mno) {
	}
	public static void stopMusic() {
	}
	public static void pauseMusic() {
	}
	public static void resumeMusic() {
	}
	
	public static void chgVolMusic() {
	}

}
