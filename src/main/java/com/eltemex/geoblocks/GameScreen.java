/*
 * Runs one play session of an 8x8 match-three board: the player taps or drags to swap neighbouring
 * blocks, and lines of three or more equal colours are removed for score, time and per-colour
 * mission counts. updateEx calls GStateLoop once per update; it either drives the pause menu or
 * steps the state machine ST_NEW, ST_MISSION, ST_NORMAL, ST_RESULT and then ST_GEND or ST_CLEAR.
 * In ST_NORMAL, GstNormal runs the per-frame pipeline of touch, match removal, effect timers and
 * gravity/refill against the shared GM_DAT in gm. The per-cell mark array gm.chkb is scratch space
 * shared by the match tests and must be cleared with SetChkbInit before each fresh scan. renderEx
 * draws from the same state, so every animation counter (mvx, mvy, mvc, exf) is advanced in the
 * update path and only read while drawing.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Game;
import ralvira.framework.gl.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CColor;
import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

/**
 * Screen state for the puzzle game; board cells are indexed row-major as y * BL_W + x, so index 9
 * is column 1, row 1.
 */
public class GameScreen extends RKGameState {

    //==============================//
    //        　プリプロ定義        　　//
    //==============================//
    
    //ゲーム進行ステート
    public static final int ST_NEW = 0, ST_MISSION = 1, ST_MISPIC = 2, ST_NORMAL = 3 ;
    public static final int ST_RESULT = 4, ST_PAUSE = 5, ST_GEND = 6, ST_END = 7, ST_CLEAR = 8 ;

    //時間ループレート
    public static final int GMTIME_ONE = RKLib.gfps * 10 ;
    //ヒントの出る時間
    public static final int HINT_TIME = 420 ;

    //ボード関係
    public static final int BL_MAX = 64 ;     //ボードのブロック数
    /**
     * Cell pitch in pixels: movement steps are fractions of it (BL_S / 4 when falling, BL_S / 5
     * when swapping) and fall offsets are multiples of it.
     */
    public static final int BL_S = 40 ;       //ボードのブロックのサイズ
    public static final int BL_W = 8 ;        //ボードのブロック横方向
    public static final int BL_H = 8 ;        //ボードのブロック縦方向
    public static final int BCENTER_Y = 228 ;  //ボードの縦方向センター
    /**
     * Minimum run length that counts as a line in GsnBlChk.
     */
    public static final int BL_CN = 3 ;       //ボードの消えるブロック数

    //ブロック種類指定
    public static final int BTYPE_MAX = 3 ;     //ブロックの種類数
    //ブロックの通常色番号
    public static final int BN_0 = 0, BN_1 = 1, BN_2 = 2, BN_3 = 3, BN_4 = 4, BN_5 = 5, BN_6 = 6, BN_7 = 7, BN_MAX = 8, BN_EMAX = 15 ;
    /**
     * Colour blocks use values below BN_MAX; special blocks start at BN_EX1, and only BN_EX1 to
     * BN_EX3 have effects in GsnExBlkChk and their own drawing in renderEx. BN_NO marks an empty
     * cell and TP_NO means no selected cell.
     */
    public static final int BN_EX1 = 9, BN_EX2 = 10, BN_EX3 = 11, BN_EX4 = 12, BN_EX5 = 13, BN_EX6 = 14, BN_NO = -1 ;
    public static final int TP_NO = -1 ;

    //特殊ブロック種類定義
    public static final int BNEXF_CTT = 16 ;

    //フラグ
    public static final int BF_NO = 0,BF_NEW = 1, BF_FALL = 2, BF_NORMAL = 3, BF_HINT = 4, BF_MOVE = 5 ;
    public static final int BF_DEL = 6, BF_CLEAR = 7, BF_GOVER = 8, BF_OUT = 9 ;

    //移動するとき
    public static final int MVC_NUM = 5 ;
    /**
     * Length of the delete animation in mvc; renderEx splits it at MVC_DEL / 2, growing the block
     * in the first half and shrinking and spinning it in the second.
     */
    public static final int MVC_DEL = 60 ;
    public static final int MVC_EXACT = 30 ; //消えるとき
    /**
     * Movement kinds in mvf: U/D/R/L are plain swap moves, the B variants are swaps being bounced
     * back, F is falling into place and O is leaving the board downward.
     */
    public static final int MVF_N = 0, MVF_U = 1, MVF_D = 2, MVF_R = 3, MVF_L = 4 ;
    public static final int MVF_UB = 5, MVF_DB = 6, MVF_RB = 7, MVF_LB = 8, MVF_F = 9, MVF_O = 10 ;

    //ブロック連鎖チェックフラグ
    public static final int CHKB_N = 0, CHKB_W = 1, CHKB_H =2, CHKB_EX = 4, LEVEL_MAX = 9 ;

    /**
     * Set when a pause-menu button was hit; the choice is acted on at the next GStateLoop call and
     * blocks backpush from leaving meanwhile.
     */
    boolean btnb = false ;
    /**
     * While true, GStateLoop runs only the pause menu and renderEx draws the pause screen instead
     * of the board.
     */
    boolean pausef = false ;
    /**
     * 0 shows the first pause menu; 1 shows the confirmation step, where choosing the second
     * button again ends the game.
     */
    int pausemenu = 0 ;

    /**
     * All board and session data for the current game, shared by every method here.
     */
    GM_DAT gm ;


    //==============================//
    //       コンストラクタ           //
    //==============================//
    public GameScreen(Game game) {
        super(game, 384) ;

        //初期設定
        gm = new GM_DAT(gDat.mode) ;
        // Sets the first level's mission targets before any board is built; ST_NEW calls
        // MissionNew again before filling the board.
        MissionNew() ;

        //広告設定
        glGame.ShowAd(true) ;
        ((GeoblocksActivity)game).iconAdViewChg(false) ;  
    }


    //==============================//
    //          戻るのタッチ          //
    //==============================//
    @Override
    public void backpush() {
        // The back key pauses only during live play; once paused, a second press saves and returns
        // to the main menu unless a menu choice is still pending.
        if (!pausef 
                && gm.gstate != ST_GEND
                && gm.gstate != ST_CLEAR ) {
            pausef = true ;
            pausemenu = 0 ;
        }
        else if (pausef && !btnb) {
            Settings.save() ;
            gDat.pushState(gDat.GMSTATE_MAINMENU) ;
        }
    }





    //==============================//
    //      ゲームスクリーンLOOP      //
    //==============================//

    //////////////////
    //時間追加なしモード//
    //////////////////
    private boolean TIMESTOP_MODE() {
        // Modes listed here get no time bonus from TimePlus and lose a fixed 10 per tick in
        // TimeLoop.
        return gDat.mode == gDat.GMODE_HARD 
                || gDat.mode == gDat.GMODE_STAR 
                || gDat.mode == gDat.GMODE_ONE
                || gDat.mode == gDat.GMODE_TWO
                || gDat.mode == gDat.GMODE_FIRE
                ;
    }

    //////////////
    //連鎖カウント//
    //////////////
    private void ChainPlus() {
        // Chain is capped at 999 so picParam never needs more than three digits; the session best
        // and the stored all-time best are raised when exceeded.
        if (gm.chain < 999) gm.chain++ ;
        if (gm.maxchain < gm.chain)    gm.maxchain = gm.chain ;
        if (Settings.getOther(Settings.OTHERD_CHAIN) < gm.chain) 
            Settings.setOther(Settings.OTHERD_CHAIN, gm.chain) ;
    }

    //////////////
    //スコアプラス//
    //////////////
    private void ScorePlus(int num) {
        // Score saturates at 99999999 instead of growing further.
        gm.score += num ;
        if (gm.score >= 99999999)  gm.score = 99999999 ;
    }

    //////////////
    //エフェクト //
    //////////////
    private void SetEfcNum(int num) {
        // Score effects currently add score only.
        ScorePlus(num) ;
    }


    //////////////////
    //ブロック情報プラス//
    /////////////////
    private void BlkPlsPush(int no) {
        // Bumps the stored total removed-block count and the per-value count at OTHERD_BLKN + no,
        // each capped at 99999999; GsnEfcChk calls it once per block when its delete animation
        // ends.
        if (Settings.getOther(Settings.OTHERD_BLK) < 99999999) 
            Settings.setOther(Settings.OTHERD_BLK, Settings.getOther(Settings.OTHERD_BLK) + 1) ;
        if (Settings.getOther(Settings.OTHERD_BLKN + no) < 99999999) 
            Settings.setOther(Settings.OTHERD_BLKN + no, Settings.getOther(Settings.OTHERD_BLKN + no) + 1) ;
    }


    /////////////////
    // 新しいブロック//
    /////////////////
    private int RetNewBlk() {
        // Counts generated blocks; on every 192nd call (64 * 3) the counter resets and the result
        // is BN_EX1 plus an offset from RKLib.rand(3) or RKLib.rand(2), chosen with even odds, so
        // the harder-to-clear special blocks appear at a fixed rate. All other calls return a
        // colour from RKLib.rand(gm.miscol).
        int i = 0 ;
        gm.blkctt++ ;
        //ちょっと一定期間で消しにくいブロックが出現するようにする
        if (gm.blkctt >= 64 * 3) {
            gm.blkctt = 0 ;
            if (RKLib.rand(2) == 0) {
                i = RKLib.rand(3) + BN_EX1 ;
            }
            else {
                i = RKLib.rand(2) + BN_EX1 ;
            }
        }
        else {
            i = RKLib.rand(gm.miscol) ;    //0 ~ gm.miscol
        }
        return i ;
    }


    ////////////////
    //周りのブロック//
    ////////////////
    private boolean RetChkAround(int tp, int cn) {
        // True when cn is the left, right, upper or lower neighbour of tp; the column tests stop
        // wrap-around, so for tp 8 (column 0) cell 7 is not a neighbour even though it is tp - 1.
        return tp != TP_NO
                &&  ( (tp % BL_W > 0 && cn == tp - 1) 
                    || (tp % BL_W < BL_W - 1 && cn == tp + 1) 
                    || (tp / BL_W > 0 && cn == tp - BL_W) 
                    || (tp / BL_H < BL_H - 1 && cn == tp + BL_W) ) ;
    }


    //////////////////////
    //そこが通常状態のブロック//
    //////////////////////
    private boolean RetTpBlk(int n) {
        // A cell is settled when it holds a block that is neither moving, falling, new nor being
        // deleted; touch, gravity and the stop check use this.
        return gm.blk[n].no != BN_NO
                && (gm.blk[n].flg == BF_NORMAL || gm.blk[n].flg == BF_HINT) ;
    }
    /**
     * A cell matches when it holds the colour col, is a plain colour (not special), has none of
     * the chk bits already set in gm.chkb, and is settled, or newly spawned when newb is true.
     * Passing CHKB_N (0) skips the mark test.
     */
    private boolean RetChkBlk(int n, int col, int chk, boolean newb) {
        return gm.blk[n].no != BN_NO
                && gm.blk[n].no == col && gm.blk[n].no < BN_MAX 
                && (gm.chkb[n] & chk) == 0 
                && (gm.blk[n].flg == BF_NORMAL || gm.blk[n].flg == BF_HINT 
                    || (newb && gm.blk[n].flg == BF_NEW)) ;
    }


    //////////////////
    //ミッションセット  //
    //////////////////
    private void MissionNew() {
        // Sets the per-colour target misnum and the number of colours in play for the current
        // level and mode, then zeroes every counter. Example: NORMAL level 5 needs 5 + 4 * 5 = 25
        // of each of 7 colours; HARD level 9 gives 11 + 8 * 11 = 99 and is capped at 99.
        gm.misclr = false ;
        switch (gDat.mode) {
            case gDat.GMODE_EASY:
                gm.misnum =  3 + ((gm.gmlv - 1) * 3) ;
                gm.miscol = 6 ;
                break ;
            case gDat.GMODE_NORMAL:
                gm.misnum =  5 + ((gm.gmlv - 1) * 5) ;
                if (gm.misnum >= 99) gm.misnum = 99 ;
                if (gm.gmlv >= 5)       gm.miscol = 7 ;
                else                    gm.miscol = 6 ;
                break ;
            case gDat.GMODE_HARD:
                gm.misnum = 11 + ((gm.gmlv - 1) * 11) ;
                if (gm.misnum >= 99) gm.misnum = 99 ;
                if (gm.gmlv >= 7)       gm.miscol = 8 ;
                else if (gm.gmlv >= 4)  gm.miscol = 7 ;
                else                    gm.miscol = 6 ;
                break ;
            case gDat.GMODE_STAR:
                gm.misnum = 99 ;
                gm.miscol = 8 ;
                break ;
            case gDat.GMODE_ONE:
                gm.misnum = 1 ;
                gm.miscol = 6 ;
                break ;
            case gDat.GMODE_TWO:
                if (gm.gmlv == 1) {
                    gm.miscol = 8 ;
                    gm.misnum = 50 ;
                }
                else {
                    gm.miscol = 5 ;
                    gm.misnum = 99 ;
                }
                break ;
            case gDat.GMODE_FIRE:
                gm.miscol = 4 ;
                gm.misnum = 99 ;
                break ;
        }
        // miscol also bounds RetNewBlk and the misctt array, so it is held to BN_MAX.
        if (gm.miscol > BN_MAX) gm.miscol = BN_MAX ;

        // All BN_MAX counters are cleared, not just the first miscol, so colours dropped on a new
        // level do not carry counts.
        for (int i = 0 ; i < BN_MAX ; ++i) gm.misctt[i] = 0 ;
    }

    ///////////////////
    //ミッション変更    //
    ///////////////////
    private void MissionPlus(int no) {
        // Special values (BN_MAX and above) are ignored, and each counter stops at 99, which keeps
        // it within the two-digit display.
        if (no < BN_MAX && gm.misctt[no] < 99) gm.misctt[no]++ ;
    }

    /////////////////
    //ミッション成功  //
    /////////////////
    private boolean MissionChk() {
        // The mission is met only when every colour in play has reached misnum; colours beyond
        // miscol are not checked.
        boolean ret = true ;
        for (int i = 0 ; i < gm.miscol ; ++i) {
            if (gm.misctt[i] < gm.misnum)  ret = false ;
        }
        return ret ;
    }

    //////////////////
    // 時間を追加    ///
    //////////////////
    private void TimePlus(int ctt) {
        // Each unit adds 450 time ticks (ctt * 10 * 45), capped at gmtmax; time-stop modes get
        // nothing.
        if (!TIMESTOP_MODE()) {
            gm.gmtime += ctt * 10 * 45 ;
            if (gm.gmtime >= gm.gmtmax) gm.gmtime = gm.gmtmax ;
        }
    }


    /////////////////
    //ゲーム時間経過 //
    /////////////////
    private boolean TimeLoop() {
        boolean ret = false ;
        // Drains time by mode: 10 per tick in time-stop modes, 10 + 25 * (level - 1) in NORMAL (60
        // at level 3) and 10 + 10 * (level - 1) in EASY. Modes in none of these branches do not
        // drain.
        if (gm.gmtime > 0) {
            if (TIMESTOP_MODE()) {
                gm.gmtime -= 10 ;
                if (gm.gmtime < 0)  gm.gmtime = 0 ;
            }
            else if (gDat.mode == gDat.GMODE_NORMAL) {
                gm.gmtime -= 10 + (25 * (gm.gmlv - 1)) ;
                if (gm.gmtime < 0)  gm.gmtime = 0 ;
            }
            else if (gDat.mode == gDat.GMODE_EASY) {
                gm.gmtime -= 10 + (10 * (gm.gmlv - 1)) ;
                if (gm.gmtime < 0)  gm.gmtime = 0 ;
            }
        }
        // Returns true once time is zero, including when it was already zero on entry.
        if (gm.gmtime <= 0)       ret = true ;
        return ret ;
    }


    /////////////
    // ALL OUT //
    /////////////
    private void GsnBlkAllOut() {
        // Starts the exit animation for every cell, used when no move is left so the board can be
        // rebuilt.
        for (int i = 0 ; i < BL_MAX ; ++i) {
            gm.blk[i].Out() ;
        }
    }


    /////////////
    //ALL CLEAR//
    /////////////
    private void GsnBlkAllClear() {
        // Puts every cell into the BF_CLEAR animation after the mission is met.
        for (int i = 0 ; i < BL_MAX ; ++i) {
            gm.blk[i].SetEx(BF_CLEAR) ;
        }
    }


    ///////////////
    // ALL GOVER //
    ///////////////
    private void GsnBlkAllGOver() {
        // Puts every cell into the BF_GOVER animation when time runs out.
        for (int i = 0 ; i < BL_MAX ; ++i) {
            gm.blk[i].SetEx(BF_GOVER) ;
        }
    }


    /////////////////
    //ブロックチェック//
    /////////////////
    private int GsnBlChk(int n, boolean newb, boolean efc) {
        // Finds the horizontal and vertical runs through cell n that match its colour and marks
        // them in gm.chkb with CHKB_W and CHKB_H. Because later scans skip cells already carrying
        // the same bit, a run is counted once even though each of its cells is visited. With newb
        // false and efc true the result is a score weight; otherwise it is just the number of
        // directions that formed a line (0, 1 or 2).
        int ret = 0 ;
        int col = gm.blk[n].no ;
        int cx = n % BL_W ;
        int cy = n / BL_H ;
        // The start cell itself is tested with no mark bits, so a cell already marked by an
        // earlier run can still start a run in the other direction.
        if (RetChkBlk(n, col, CHKB_N, newb)) {
            int chd = 0, chu = 0, x, y ;
            //横方向
            for (x = 0 ; x < cx ; ++x) {
                // Scanning from column 0 and resetting on any mismatch leaves chd as the length of
                // the matching run that ends just left of cx; for colours A B A A with cx at 4 and
                // colour A, chd ends at 2.
                if (!RetChkBlk(cy * BL_W + x, col, CHKB_W, newb)) chd = 0 ;
                else                                 ++chd ;
            }
            // chu counts matching cells to the right until the first mismatch or the board edge.
            for (x = cx + 1 ; x < BL_W 
                    && RetChkBlk(cy * BL_W + x, col, CHKB_W, newb) ; ++x) {
                ++chu ;
            }
            // chd + chu + 1 is the run length including the start cell; BL_CN or more makes it a
            // line.
            if (chd + chu + 1 >= BL_CN) {
                for (x = cx - chd ; x <= cx + chu ; ++x) {
                    gm.chkb[cy * BL_W + x] |= CHKB_W ;
                }
                if (!newb && efc) {
                    // Scoring weight for a horizontal line is its length minus 2: a line of 3
                    // gives 1, a line of 5 gives 3.
                    ret += (chd + chu + 1) - BL_CN + 1 ;
                }
                else {
                    ret++ ;
                }
            }

            //縦方向
            chd = 0 ; chu = 0 ;
            // Same left-run logic as the horizontal scan, over rows of column cx.
            for (y = 0 ; y < cy ; ++y) {
                if (!RetChkBlk(y * BL_H + cx, col, CHKB_H, newb)) chd = 0 ;
                else                                 ++chd ;
            }
            for (y = cy + 1 ; y < BL_H 
                    && RetChkBlk(y * BL_H + cx, col, CHKB_H, newb) ; ++y) {
                ++chu ;
            }
            if (chd + chu + 1 >= BL_CN) {
                for (y = cy - chd ; y <= cy + chu ; ++y) {
                    gm.chkb[y * BL_H + cx] |= CHKB_H ;
                }
                if (!newb && efc) {
                    // A vertical line adds its full length when a horizontal line was already
                    // found through the same cell, else length minus 2; a T of two 3-lines gives 1
                    // + 3 = 4, while a lone vertical 4 gives 2.
                    if (ret > 0)  ret += (chd + chu + 1) ;
                    else          ret += (chd + chu + 1) - BL_CN + 1 ;
                }
                else {
                    ret++ ;
                }
            }
        }
        return ret ;
    }


    /////////////////////
    //特殊ブロックチェック、本当にチェーンするかどうか//
    /////////////////////
    private boolean GsnBlChkEx() {
        // Decides whether the player still has a move, and marks the cells that could move with
        // CHKB_EX. Any special block counts as a move because tapping it triggers it. For a colour
        // block each neighbour is swapped into the cell temporarily and GsnBlChk tests whether
        // that neighbour would then form a line; the swap is undone and the cell's mark restored
        // afterwards, so the board is unchanged on return.
        boolean ret = false ;
        gm.SetChkbInit() ;
        for (int i = 0 ; i < BL_MAX ; ++i) {
            if (gm.blk[i].no == BN_NO) continue ;
            if (gm.blk[i].no >= BN_EX1) {
                gm.chkb[i] |= CHKB_EX ;
                ret = true ;
            }
            else {
                int bef ;
                if (i % BL_W > 0) {
                    bef = gm.chkb[i] ;
                    // After this swap, cell i holds the left neighbour's block, so the test asks
                    // whether moving that block right would complete a line.
                    GsnChg(i, i - 1) ;
                    if (GsnBlChk(i, false, false) > 0) {
                        ret = true ; 
                        gm.chkb[i - 1] |= CHKB_EX ;
                    }
                    // The test marks cell i while it holds the borrowed block; restoring bef keeps
                    // that mark from leaking to the original block.
                    gm.chkb[i] = bef ;
                    GsnChg(i, i - 1) ;
                }
                if (i % BL_W < BL_W - 1) {
                    bef = gm.chkb[i] ;
                    GsnChg(i, i + 1) ;
                    if (GsnBlChk(i, false, false) > 0) {
                        ret = true ;
                        gm.chkb[i + 1] |= CHKB_EX ;
                    }
                    gm.chkb[i] = bef ;
                    GsnChg(i, i + 1) ;
                }
                if (i / BL_W > 0) {
                    bef = gm.chkb[i] ;
                    GsnChg(i, i - BL_W) ;
                    if (GsnBlChk(i, false, false) > 0) {
                        ret = true ;
                        gm.chkb[i - BL_W] |= CHKB_EX ;
                    }
                    gm.chkb[i] = bef ;
                    GsnChg(i, i - BL_W) ;
                }
                if (i / BL_H < BL_H - 1) {
                    bef = gm.chkb[i] ;
                    GsnChg(i, i + BL_W) ;
                    if (GsnBlChk(i, false, false) > 0) {
                        ret = true ;
                        gm.chkb[i + BL_W] |= CHKB_EX ;
                    }
                    gm.chkb[i] = bef ;
                    GsnChg(i, i + BL_W) ;
                }
            }
        }
        return ret ;
    }

    //////////////
    //ブロック消し //
    //////////////
    private void GsnBlChkAll() {
        // Scans the whole board for lines of settled colour blocks, scores them, then starts the
        // delete animation on every marked cell. The chain grows by one per scan that finds any
        // line, not per line, so simultaneous lines share one chain step.
        final int bai = 10 ;
        boolean cf = false ;
        gm.SetChkbInit() ;
        for (int i = 0 ; i < BL_MAX ; ++i) {
            if (gm.blk[i].no != BN_NO && gm.blk[i].no < BN_MAX) {
                int r = GsnBlChk(i, false, true) ;
                if (r > 0) {
                    if (!cf) {
                        cf = true ;
                        //チェーンを増やす
                        ChainPlus() ;       
                    }
                    // Reward n = chain * weight * level. Example: chain 1, weight 1, level 1 gives
                    // n = 1, so TimePlus(1) adds 450 ticks and score rises by 10; at chain 3 n = 3
                    // and TimePlus(3) adds 1350.
                    int n = gm.chain * r * gm.gmlv ;
                    // Values of n below 3 still grant one full time unit.
                    TimePlus((n/3 < 1) ? 1 : n) ; //タイムプラス
                    SetEfcNum(n * bai) ; //エフェクト
                }
            }
        }
        //エフェクト音
        if (cf) {
            // Sound index follows the chain length, clamped to the 21st sound from chain 21 on.
            if (gm.chain >= 21) 
                Assets.playSound(Assets.GSOUND_DEL[20]) ;
            else
                Assets.playSound(Assets.GSOUND_DEL[gm.chain-1]) ;
        }
        //今まで見つかったブロックを消す
        for (int i = 0 ; i < BL_MAX ; ++i) {
            // Any mark bit means the cell was part of a line; it is counted for the mission by its
            // colour before Del starts its animation with the current chain.
            if (gm.chkb[i] != 0) {
                MissionPlus(gm.blk[i].no) ;
                gm.blk[i].Del(gm.chain) ;
            }
        }

    }

    /////////////
    //エックス消し //
    /////////////
    private void GsnExBlkDel(int n) {
        // Removes one block hit by a special effect; only settled-normal, non-empty cells are
        // taken, so cells already deleting, falling or new are skipped.
        if (gm.blk[n].flg == BF_NORMAL && gm.blk[n].no != BN_NO) {
            // A BN_EX1 block is counted as the colour it is showing at that moment.
            if (gm.blk[n].no == BN_EX1) 
                gm.blk[n].no = gm.blk[n].exf / BNEXF_CTT ;
            //スコアプラス
            SetEfcNum(10 * gm.gmlv) ;
            //タイムプラス
            TimePlus(1) ;
            //ミッションプラス
            MissionPlus(gm.blk[n].no) ;
            //サヨナラ
            gm.blk[n].Del(gm.chain) ;
        }
    }
    ////////////////
    //特殊ブロックチェック//
    ////////////////
    private void GsnExBlkChk(int n) {
        // Fires the special block at n. Every activation adds one chain step first, so the chain
        // is at least 1 when the sound index is computed below.
        ChainPlus() ;        //チェーンを増やす
        if (gm.blk[n].no == BN_EX1) { //monochrome
            // The colour is whatever the block is cycling through now; the block becomes that
            // colour and is then removed along with every block of the same colour.
            int no = gm.blk[n].exf / BNEXF_CTT ;     //color
            gm.blk[n].no = no ;     //全部同じ色に変える
            for (int i = 0 ; i < BL_MAX ; ++i) {
                if (gm.blk[i].no == no)     GsnExBlkDel(i) ;   //ちゃんとそういうブロックだったら消す
            }
        }
        else if (gm.blk[n].no == BN_EX2) {   // cross diagonal
            int w = n % BL_W ;
            int h = n / BL_H ;
            for (int i = 0 ; i < BL_W ; ++i) {
                for (int j = 0 ; j < BL_H ; ++j) {
                    // Selects both diagonals through (w, h): cells where j - h equals i - w or -(i
                    // - w). For n = 18 (column 2, row 2) this includes (0,0), (4,4), (4,0) and
                    // (0,4). The special block itself lies on both diagonals and is removed too.
                    if (i - w + h == j 
                            || -(i - w) + h == j)     GsnExBlkDel(j * BL_W + i) ; 
                }
            }
        }
        else if (gm.blk[n].no == BN_EX3) {   //cross
            int w = n % BL_W ;
            int h = n / BL_H ;
            for (int i = 0 ; i < BL_W ; ++i) {
                for (int j = 0 ; j < BL_H ; ++j) {
                    // Selects the whole row and column through the special block, including
                    // itself; other special blocks hit this way are removed without firing.
                    if (i == w || h == j)     GsnExBlkDel(j * BL_W + i) ; 
                }
            }
        }
        //エフェクト音
        if (gm.chain >= 21) 
            Assets.playSound(Assets.GSOUND_DEL[20]) ;
        else
            Assets.playSound(Assets.GSOUND_DEL[gm.chain-1]) ;

    }


    /////////////////
    //ブロックと場所変更//
    /////////////////
    private void GsnChg(int n1, int n2) {
        // Swaps the block objects held by two cells, so a block's own state (colour, flags,
        // offsets) travels with it.
        BLK_DAT b ;
        b = gm.blk[n1] ;
        gm.blk[n1] = gm.blk[n2] ;
        gm.blk[n2] = b ;
    }


    ////////////////
    //ブロックチェンジ//
    ////////////////
    private void GsnChgChk(int n1, int n2) {
        boolean nr = false ;
        // Swaps first, so the direction flags below are set on the blocks in their new cells.
        GsnChg(n1, n2) ;
        gm.SetChkbInit() ;
        // Each pair of flags is opposite, so the two blocks animate past each other; the cases
        // cover the four neighbour layouts and do nothing for non-adjacent cells.
        if (n1 + 1 == n2) {
            gm.blk[n1].Mvf(MVF_R, nr) ;
            gm.blk[n2].Mvf(MVF_L, nr) ;
        }
        else if (n1 - 1 == n2) {
            gm.blk[n1].Mvf(MVF_L, nr) ;
            gm.blk[n2].Mvf(MVF_R, nr) ;
        }
        else if (n1 + BL_W == n2) {
            gm.blk[n1].Mvf(MVF_U, nr) ;
            gm.blk[n2].Mvf(MVF_D, nr) ;
        }
        else if (n1 - BL_W == n2) {
            gm.blk[n1].Mvf(MVF_D, nr) ;
            gm.blk[n2].Mvf(MVF_U, nr) ;
        }
    }


    //////////////////
    //タッチ　チェック//
    //////////////////
    private void GsnTouch() {
        // Handles one frame of input: a fresh tap selects, swaps with the selection, or fires a
        // special block; holding after a selection lets a drag swap toward the finger.
        int i ;
        boolean chk = false ;
        // A selection is dropped as soon as its block stops being settled, for example when it
        // starts deleting.
        if (gm.tpno != TP_NO && !RetTpBlk(gm.tpno))  gm.tpno  = TP_NO ;
        // On a new touch, the first settled cell whose BL_S square contains the touch decides the
        // action.
        if (touchDown())  {
            for (i = 0 ; i < BL_MAX ; ++i) {
                if (!RetTpBlk(i))  continue ;
                // The hit box is the BL_S square centred on the cell position from BLK_DAT.BP_X
                // and BP_Y.
                if (touchCheck(CRect.center(BLK_DAT.BP_X(i) - BL_S / 2, 
                                            BLK_DAT.BP_Y(i) - BL_S / 2, 
                                            BL_S, BL_S))) {
                    // Tapping a neighbour of the current selection swaps them; a special block
                    // fires; anything else, including the selected cell again, becomes the
                    // selection.
                    if (RetChkAround(gm.tpno, i)) { //入れ替える
                        GsnChgChk(gm.tpno, i) ;  //入れ替えする
                        Assets.playSound(Assets.GSOUND_MOVE) ;
                    }
                    else if (gm.blk[i].no >= BN_MAX) {
                        //変わった効果を持ってるブロックなら
                        GsnExBlkChk(i) ;
                    }
                    else {
                        gm.tpno = i ;
                        Assets.playSound(Assets.GSOUND_PI) ;
                        chk = true ;
                    }
                    break ;
                }
            }
            // A swap, a special block or a miss all leave chk false and clear the selection.
            if (!chk)  gm.tpno = TP_NO ; //タップしたところ同じで終わり
        }
        else if (gm.tpno != TP_NO && touchOn())  {
            for (i = 0 ; i < BL_MAX ; ++i) {
                if (gm.tpno == i) continue ;
                if (touchCheck(CRect.center(BLK_DAT.BP_X(i) - BL_S / 2, 
                                    BLK_DAT.BP_Y(i) - BL_S / 2, 
                                    BL_S, BL_S))) {
                    // w and h are the column and row offsets from the touched cell to the
                    // selection; for selection 10 and finger on 13 they are -3 and 0.
                    int w = gm.tpno % BL_W - i % BL_W ;
                    int h = gm.tpno / BL_W - i / BL_W ;

                    //斜めの方向だと考えにくい・・
                    if (RKLib.abs(w) == RKLib.abs(h)) {
                        CPoint tp = tpget() ;
                        CPoint bp = new CPoint(BLK_DAT.BP_X(gm.tpno), BLK_DAT.BP_Y(gm.tpno)) ;
                        // An exact diagonal has no dominant axis, so the finger's offset from the
                        // selected block's centre picks one: a wider horizontal offset zeroes h,
                        // otherwise w is zeroed.
                        if (RKLib.abs((int)(tp.x-bp.x)) > RKLib.abs((int)(tp.y-bp.y)))  h = 0 ;
                        else                                               w = 0 ;
                    }

                    // The target becomes the one cell next to the selection along the larger
                    // offset, so a long drag still moves one step.
                    if (RKLib.abs(w) > RKLib.abs(h)) i = gm.tpno - RKLib.mark(w) ;
                    else                         i = gm.tpno - RKLib.mark(h) * BL_W ; 
                    // The swap is made only when the target is settled and adjacent; the selection
                    // is then cleared so the drag does not chain further swaps.
                    if (RetTpBlk(i)) {
                        if (RetChkAround(gm.tpno, i)) { //入れ替える
                        Assets.playSound(Assets.GSOUND_MOVE) ;
                            GsnChgChk(gm.tpno, i) ;  //入れ替えする
                            gm.tpno = TP_NO ;
                        }
                    }
                    break ;
                }
            }
        }
    }


    ////////////////
    //新しいブロック//
    ////////////////
    private void GsnNewBChk() {
        // Runs gravity and then refills the empty top of each column. Gravity scans each column
        // bottom-up; for every empty cell it pulls down the nearest settled block above, and stops
        // at the first unsettled non-empty block so nothing falls through a block that is still
        // animating.
        int x, y, z ;
        for (x = 0 ; x < BL_W ; x += 1) {
            for (y = BL_H - 1 ; y >= 0 ; y -= 1) {
                if (gm.blk[y * BL_W + x].no == BN_NO) {
                    for (z = y - 1 ; z >= 0 ; z -= 1) {
                        if (RetTpBlk(z * BL_W + x)) {
                            GsnChg(y * BL_W + x, z * BL_W + x) ;
                            // The moved block starts offset upward by the distance it dropped:
                            // from row 5 into row 7 that is -80, which GsnMvChk closes at 10 per
                            // tick in 8 ticks.
                            gm.blk[y * BL_W + x].Fall((z - y) * BL_S) ; //落下
                            break ;
                        }
                        else if (gm.blk[z * BL_W + x].no != BN_NO)      break ;
                    }
                }
            }
        }


        //連鎖の確認
        gm.SetChkbInit() ;
        // Refill: the first non-empty cell from the top of a column ends the empty stretch, and
        // every cell above it gets a new block placed y * BL_S above, for example 120 above when
        // the topmost block is in row 3.
        for (x = 0 ; x < BL_MAX / BL_H ; ++x) {
            int chk = 0 ;
            for (y = 0 ; y < BL_MAX / BL_W ; ++y) {
                if (gm.blk[y * BL_W + x].no != BN_NO) {
                    for (z = y - 1 ; z >= 0 ; z -= 1) {
                        // New blocks may not form a line with settled or other new blocks;
                        // GsnBlChk with newb true includes them in the test.
                        gm.blk[z * BL_W + x].New(RetNewBlk(), y * -BL_S) ;
                        if (GsnBlChk(z * BL_W + x, true, false) > 0) {
                            // On a line the marks are cleared and z is raised by one so the loop's
                            // decrement regenerates the same cell, repeating until a non-matching
                            // value is drawn.
                            gm.SetChkbInit() ; z += 1 ; 
                        }
                    }
                    break ;
                }
                else                 ++chk ;
            }
            // chk equals the column height only when the whole column was empty; then all rows are
            // filled top to bottom with the same retry rule, and y is already BL_MAX / BL_W after
            // the scan, so each block starts 320 above.
            if (chk == BL_MAX / BL_H) {
                for (z = 0 ; z < BL_MAX / BL_W ; z += 1) {
                    gm.blk[z * BL_W + x].New(RetNewBlk(), y * -BL_S) ;
                    if (GsnBlChk(z * BL_W + x, true, false) > 0) {
                        gm.SetChkbInit() ; z -= 1 ; 
                    }
                }
            }
        }
    }


    //////////////
    //移動したのか？//
    //////////////
    private boolean GsnMvChk() {
        // Advances every moving block by one tick and reports whether any block is falling or
        // leaving the board; sideways swap motion does not set the result. It also detects a pair
        // of plain swaps that finished together without forming a line and sends them back with
        // bounce moves.
        int i, mvx, mvy ;
        boolean ret = false ;
        int chks[] = new int[2], chkf[] = new int[2], cpp = 0 ;
        mvx = mvy = 0 ;
        for (i = 0 ; i < BL_MAX ; ++i) {
            if (gm.blk[i].no == BN_NO)              continue ;
            if (gm.blk[i].mvf == MVF_N)             continue ;
            // mvc counts down the length of a swap move; the flip and finish checks below depend
            // on it.
            if (gm.blk[i].mvc > 0)                  gm.blk[i].mvc-- ;

            boolean hf ;

            // hf alternates with mvc: true when mvc % 5 is 0 or 1, giving the small side-to-side
            // wobble of swapping blocks.
            hf = (gm.blk[i].mvc % MVC_NUM >= MVC_NUM / 2) ? false : true ;

            int mvf = gm.blk[i].mvf ;
            // Falling blocks rise toward their cell at BL_S / 4 per tick and become normal when
            // the offset reaches zero.
            if (mvf == MVF_F) {            //落下
                gm.blk[i].mvy += BL_S / 4 ;
                ret = true ;
                if (gm.blk[i].mvy >= 0) {
                    gm.blk[i].mvy = 0 ;
                    gm.blk[i].mvf = MVF_N ;
                    gm.blk[i].flg = BF_NORMAL ;
                }
                continue ;
            }
            else if (mvf == MVF_O) {  //退場
                // Leaving blocks sink at the same speed and are reset to empty after travelling
                // the full board height of 320.
                gm.blk[i].mvy += BL_S / 4 ;
                ret = true ;
                if (gm.blk[i].mvy >= BL_S * BL_H) {
                    gm.blk[i].init() ;
                }
                continue ;
            }

            // Swap motion moves BL_S / 5 (8 pixels) per tick on the main axis, with the sign
            // opposite to the named direction, plus a ±2 wobble on the other axis.
            if (mvf == MVF_R || mvf == MVF_RB)                  mvx = -BL_S / 5 ;
            if (mvf == MVF_L || mvf == MVF_LB)                  mvx = BL_S / 5 ;
            if (mvf == MVF_R || mvf == MVF_RB)                mvy = (hf) ? 2 : -2 ;
            if (mvf == MVF_L || mvf == MVF_LB)                mvy = (hf) ? -2 : 2 ;
            if (mvf == MVF_U || mvf == MVF_UB)                  mvy = -BL_S / 5 ;
            if (mvf == MVF_D || mvf == MVF_DB)                  mvy = BL_S / 5 ;
            if (mvf == MVF_U || mvf == MVF_UB)                mvx = (hf) ? -2 : 2 ;
            if (mvf == MVF_D || mvf == MVF_DB)                mvx = (hf) ? 2 : -2 ;
            gm.blk[i].mvx += mvx ;
            gm.blk[i].mvy += mvy ;
            // At mvc equal to MVC_NUM a bounce move reverses direction; the local mvf still holds
            // the old value, so each block flips exactly once.
            if (gm.blk[i].mvc == MVC_NUM) {
                //ブロックがぶつかるときタイミングを半分にずれる
                if (mvf == MVF_RB) gm.blk[i].mvf = MVF_LB ;
                if (mvf == MVF_LB) gm.blk[i].mvf = MVF_RB ;
                if (mvf == MVF_DB) gm.blk[i].mvf = MVF_UB ;
                if (mvf == MVF_UB) gm.blk[i].mvf = MVF_DB ;
            }
            else if (gm.blk[i].mvc <= 0) {
                // Only plain swap moves are recorded as candidates for undoing; bounce moves just
                // finish.
                if (mvf == MVF_L || mvf == MVF_R || mvf == MVF_U || mvf == MVF_D) {
                    chks[cpp] = i ;
                    chkf[cpp] = mvf ;
                    cpp++ ;
                }
                gm.blk[i].mvx = 0 ; gm.blk[i].mvy = 0 ; 
                gm.blk[i].mvf = MVF_N ;
                gm.blk[i].flg = BF_NORMAL ;
            }
        }
        //モジモジブロックなら入れ替える
        if (cpp == 2) {
            // Marks are cleared so the test below sees both blocks fresh.
            gm.SetChkbInit() ;
            // If neither swapped block completed a line, the swap is undone in the array and both
            // blocks are given bounce flags so they visibly return.
            if (GsnBlChk(chks[0], false, false) == 0
                    && GsnBlChk(chks[1], false, false) == 0) {
                GsnChg(chks[0], chks[1]) ;
                for (int z = 0 ; z < 2 ; ++z) {
                    if (chkf[z] == MVF_L)  gm.blk[chks[z]].Mvf(MVF_LB, false) ;
                    else if (chkf[z] == MVF_R) gm.blk[chks[z]].Mvf(MVF_RB, false) ;
                    else if (chkf[z] == MVF_U) gm.blk[chks[z]].Mvf(MVF_UB, false) ;
                    else if (chkf[z] == MVF_D) gm.blk[chks[z]].Mvf(MVF_DB, false) ;
                }
            }
        }
        // GstNormal uses this result to decide whether the clock may run.
        return ret ;
    }


    /////////////
    //エフェクトチェック//
    /////////////
    private void GsnEfcChk() {
        // Advances per-block timers each tick: the colour cycle of BN_EX1 blocks and the
        // countdowns of deleting, hinted, clearing and game-over blocks.
        for (int i = 0 ; i < BL_MAX ; ++i) {
            //Exブロックのエフェクト
            if (gm.blk[i].no == BN_EX1) {
                // exf wraps at miscol * BNEXF_CTT, so exf / BNEXF_CTT stays a colour index below
                // miscol.
                gm.blk[i].exf++ ;     
                if (gm.blk[i].exf >= gm.miscol * BNEXF_CTT) gm.blk[i].exf = 0 ;
            }
            // When a delete animation ends, the block is added to the stored statistics and then
            // reset to empty, leaving a hole for GsnNewBChk.
            if (gm.blk[i].flg == BF_DEL) {
                gm.blk[i].mvc-- ;
                if (gm.blk[i].mvc <= 0) {
                    //ブロック情報プラス
                    BlkPlsPush(gm.blk[i].no) ;
                    //エフェクト初期化
                    gm.blk[i].init() ;
                }
            }
            else if (gm.blk[i].flg == BF_HINT) {
                // A hint lasts until its mvc runs out, then the block is plain normal again.
                gm.blk[i].mvc-- ;
                if (gm.blk[i].mvc <= 0)   gm.blk[i].flg = BF_NORMAL ;
            }
            else if (gm.blk[i].flg == BF_CLEAR || gm.blk[i].flg == BF_GOVER) {
                gm.blk[i].mvc-- ;
                if (gm.blk[i].mvc <= 0)  gm.blk[i].init() ;
            }
        }
    }


    ////////////////
    //ストープしたのか//
    ////////////////
    private boolean GsnStopChk() {
        // Runs the checks that only make sense on a fully settled board. It returns false and
        // clears stopf if any cell is empty or not settled; otherwise, while stopf is false, it
        // ends the chain and checks whether the mission is met or no move remains. Returns true
        // only in the tick the mission is found complete.
        boolean ret = false ;
        for (int i = 0 ; i < BL_MAX ; ++i) {
            // Any empty cell counts as unsettled, so a board waiting for refill is never judged.
            if (!RetTpBlk(i)) {
                gm.stopf = false ; return ret ;
            }
        }
        if (!gm.stopf) {
            // The chain ends once the board settles, which lets TimeLoop run again in GstNormal.
            int c = gm.chain ;
            gm.chain = 0 ;
            // Meeting the mission at gmlvmax marks the whole game cleared; otherwise it is a
            // level-up. Both start the clear animation and drop the selection.
            if (MissionChk()) {       
                ret = true ;
                gm.misclr = true ;
                //クリアー
                if (gm.gmlv == gm.gmlvmax) {
                    Assets.playSound(Assets.GSOUND_CLEAR) ;
                    gm.gmclear = 1 ;
                }
                else {
                    Assets.playSound(Assets.GSOUND_LVUP) ;
                }
                //ブロックandクリア
                GsnBlkAllClear() ;
                //クリックreset
                gm.tpno  = TP_NO ;
            }
            else {
                // With no possible swap and no special block, the board is sent off screen with a
                // 1000 point bonus, and GsnOutLoop rebuilds it.
                if (!GsnBlChkEx()) {
                    //移動できない  //終わり?
                    gm.nomoremov = true ;
                    Assets.playSound(Assets.GSOUND_SE02) ;
                    //効果を付ける//スコア
                    ScorePlus(1000) ;
                    GsnBlkAllOut() ;    
                    //クリックreset
                    gm.tpno  = TP_NO ;
                }
            }
        }
        return ret ;
    }

    ////////////
    //ブロック外出//
    /////////////
    private boolean GsnOutLoop() {
        // Runs instead of normal play while the board is leaving, clearing or ending, and returns
        // true so GstNormal skips input and matching. Cell 0 becoming empty signals that the
        // animation has finished, at which point a new board is built or the state moves to the
        // result or game-end screen.
        boolean ret = false ;
        if (gm.nomoremov || gm.misclr || gm.gendflg) {
            GsnMvChk() ;
            GsnEfcChk() ;
            GsnStopChk() ;

            // Cell 0 is the top-left cell; the clear and game-over animations reset every block
            // and the exit motion resets them as they leave, so its emptiness is taken as the end
            // of the animation.
            if (gm.blk[0].no == BN_NO) {
                if (gm.nomoremov) {
                    GstNew() ;
                    gm.nomoremov = false ;
                }
                else if (gm.misclr) {
                    gm.gstate = ST_RESULT ;
                }
                else if (gm.gendflg) {
                    gm.gstate = ST_GEND ;
                    GmEndSend() ; //ゲーム終わり
                }
            }
            // True for the whole phase, not only when it ends.
            ret = true ;
        }
        return ret ;
    }

    ///////////////
    //ゲームメイン//
    ///////////////
    private void GstNormal() {
        // One tick of play. End-of-level phases take priority, then the settled-board checks; only
        // when both pass does the normal pipeline run.
        boolean ret ;
        ret = GsnOutLoop() ;
        // If the mission was just met, the rest of this tick is skipped so no further input or
        // matching happens.
        if (!ret)  ret = GsnStopChk() ;
        if (!ret) {
            boolean movf = GsnMvChk() ;
            // TimeLoop is evaluated only while nothing is falling and no chain is active, so the
            // clock pauses during cascades; reaching zero starts the game-over animation.
            if (!movf && gm.chain == 0 && TimeLoop()) {
                gm.gendflg = true ;
                GsnBlkAllGOver() ;
                Assets.playSound(Assets.GSOUND_GOVER) ;
            }
            else {
                //特殊ブロックチェック
                if (!gm.nomoremov) {
                    // Input and matching are skipped after a no-move verdict, but timers and
                    // refill still run.
                    GsnTouch() ;  //touch
                    GsnBlChkAll() ;     //ブロックチェックandエフェクト
                }
                GsnEfcChk() ;
                GsnNewBChk() ;
            }
        }
    }

    ///////////////
    // ブロック新作 //
    ///////////////
    private void GstNew() {
        // Fills all 64 cells with new blocks starting a full board height above; whenever a new
        // block completes a line, the marks are cleared and the same index is redrawn, so the
        // board starts with no lines.
        gm.SetChkbInit() ;
        for (int i = 0 ; i < BL_MAX ; ++i) {
            gm.blk[i].New(RetNewBlk(), -BL_S * BL_H) ;
            if (GsnBlChk(i, true, false) != 0) {
                gm.SetChkbInit() ;
                i-- ;
            }
        }
    }

    ///////////////
    //ゲーム終わり揃える//
    ///////////////
    private void GmEndSend() {
        // Saves the session score for this mode and switches the ad display; it is reached both at
        // game over and at full clear.
        waitSet(20) ;

        Settings.addScore(gDat.mode, gm.score) ;
        
        glGame.ShowAd(false) ;
        ((GeoblocksActivity)game).iconAdViewChg(true) ;
    }


	//グーグルプレイゲームスコアプッシュ//
    private void sendScore() {
	    // Sends the score to the leaderboard matching the current mode; only GmEndClear calls
	    // this.
	    if (gDat.mode == gDat.GMODE_EASY)  gPlayg.pushScore(game, gPlayg.LdId.easy_score, gm.score) ;
	    if (gDat.mode == gDat.GMODE_NORMAL)  gPlayg.pushScore(game, gPlayg.LdId.normal_score, gm.score) ;
	    if (gDat.mode == gDat.GMODE_HARD)  gPlayg.pushScore(game, gPlayg.LdId.hard_score, gm.score) ;
	    if (gDat.mode == gDat.GMODE_STAR)  gPlayg.pushScore(game, gPlayg.LdId.star_score, gm.score) ;
	    if (gDat.mode == gDat.GMODE_TWO)  gPlayg.pushScore(game, gPlayg.LdId.two_score, gm.score) ;
	    if (gDat.mode == gDat.GMODE_FIRE)  gPlayg.pushScore(game, gPlayg.LdId.fire_score, gm.score) ;
	    if (gDat.mode == gDat.GMODE_ONE)  gPlayg.pushScore(game, gPlayg.LdId.one_score, gm.score) ;
	    //total score
	    int total = 0 ;
	    // The total leaderboard gets the sum of the stored first-place scores of modes 0 to 6,
	    // skipping negative entries.
	    for (int i = 0 ; i <= 6 ; ++i) {
		if (Settings.getScore(i, 0) >= 0)
		    total += Settings.getScore(i, 0) ;
	    }
	    gPlayg.pushScore(game, gPlayg.LdId.total_score, total) ;
    }
    ///////////////
    //ゲームクリア揃える//
    ///////////////
    private void GmEndClear() {
        // Records progress: for the four main modes the stored clear level is raised to mode + 1
        // when higher; TWO and FIRE write their own values into OTHERD_EXCLEAR.
        int cl = gDat.mode + 1 ;
        if (gDat.mode == gDat.GMODE_EASY 
                || gDat.mode == gDat.GMODE_NORMAL 
                || gDat.mode == gDat.GMODE_HARD 
                || gDat.mode == gDat.GMODE_STAR) {
            if (Settings.getOther(Settings.OTHERD_CLEAR) < cl) 
                Settings.setOther(Settings.OTHERD_CLEAR, cl) ;
        }
        else if (gDat.mode == gDat.GMODE_TWO) {
            Settings.setOther(Settings.OTHERD_EXCLEAR, 1) ;
        }
        else if (gDat.mode == gDat.GMODE_FIRE) {
            Settings.setOther(Settings.OTHERD_EXCLEAR, 2) ;
        }
        
	//グーグルプレイゲーム実績アンロック//
	if (gDat.mode == gDat.GMODE_EASY)  gPlayg.getAchieve(game, gPlayg.AcId.easy_clear) ;
	if (gDat.mode == gDat.GMODE_NORMAL)  gPlayg.getAchieve(game, gPlayg.AcId.normal_clear) ;
	if (gDat.mode == gDat.GMODE_HARD)  gPlayg.getAchieve(game, gPlayg.AcId.hard_clear) ;
	if (gDat.mode == gDat.GMODE_STAR)  gPlayg.getAchieve(game, gPlayg.AcId.star_clear) ;
	if (gDat.mode == gDat.GMODE_TWO)  gPlayg.getAchieve(game, gPlayg.AcId.two_clear) ;
	if (gDat.mode == gDat.GMODE_FIRE)  gPlayg.getAchieve(game, gPlayg.AcId.fire_clear) ;
	if (gDat.mode == gDat.GMODE_ONE)  gPlayg.getAchieve(game, gPlayg.AcId.one_clear) ;
        
        // Saves the score and sets the ads before leaderboard submission.
        GmEndSend() ; //ゲーム終わり

	//グーグルプレイゲームスコアプッシュ//
	sendScore() ;
    }


    private CPoint btnPos(int no) {
        // Centres of the end-screen buttons: 0 returns to the title, 1 shares, 8 and 9 open the
        // achievements and leaderboard; any other number gets a default centre.
        return (no == 0) ? new CPoint(160, 360) :
               (no == 1) ? new CPoint(160, 316) :
               (no == 8) ? new CPoint(64, 316) :
               (no == 9) ? new CPoint(256, 316) :
               new CPoint(160, 240) ;
    }
    private boolean btnTouch(int no) {
        CPoint pos = btnPos(no) ;
        // Button 0 has a 240x36 hit box, 1 and 2 have 128x36, and 8 and 9 have 36x36; any other
        // number never hits.
        return (no == 0)? touchCheck(CRect.center(pos.x-120, pos.y-18, 240, 36)) :
                  (no == 1 || no == 2) ? 
                          touchCheck(CRect.center(pos.x-64, pos.y-18, 128, 36))
                  : (no == 8 || no == 9) ? 
                          touchCheck(CRect.center(pos.x-18, pos.y-18, 36, 36))
                  : false ;
    }

    /////////////////////
    //シェアーするスコア 　//
    /////////////////////
    private String tweetScore(int mode, int sc, int chain, int lv, int clear) {
        // Builds the share text from the mode name, "Clear" or "Level n", the score and the best
        // chain; unknown modes fall back to "Easy" and scores of 0 or 1 use the singular "pt".
        String m = "Easy" ;
        switch (mode) {
            case gDat.GMODE_EASY:   m = "Easy" ; break ;
            case gDat.GMODE_NORMAL:   m = "Normal" ; break ;
            case gDat.GMODE_HARD:   m = "Hard" ; break ;
            case gDat.GMODE_STAR:   m = "Star" ; break ;
            case gDat.GMODE_ONE:   m = "One" ; break ;
            case gDat.GMODE_TWO:   m = "Two" ; break ;
            case gDat.GMODE_FIRE:   m = "Fire" ; break ;
        }
        String cl = "Clear" ;
        if (clear == 0)  cl = "Level " + lv ;
        String pt = "pts" ;
        if (sc <= 1)  pt = "pt" ;
        return  "[" + m + ":" + cl + "] Score " + sc + pt 
                + "  Chain " + chain
                + "  #GeoBlocks http://app.example/app/?info=app&ano=51&type=and "
                ;
    }


    //////////////
    //メインループ//
    //////////////
    private int GStateLoop() {
        // Returns 0 to stay on this screen; 1 means leave from the pause menu or ST_END, 2 leave
        // after a full clear, 3 leave after game over. updateEx treats every positive value the
        // same.
        int ret = 0 ;

        // While paused the board does not advance; a touch on a menu button only records the
        // choice, and the next call acts on it.
        if (pausef) {
            //ポーズの中
            if (btnb) {
                // The second pause button first switches to the confirmation menu, and choosing it
                // again there leaves the game; the first button resumes and resets the menu.
                if (gm.nsele == 1) {
                    if (pausemenu == 0) {
                        pausemenu = 1 ;
                    }
                    else if (pausemenu == 1) {
                        return 1 ;
                    }
                }
                else {
                    // Resuming always goes back to the first pause menu.
                    pausemenu = 0 ;
                    pausef = false ;
                }
                gm.nsele = -1 ;
                btnb = false ;
            }
            else {
                //ボタン動作
                if (touchDown()) {
                    // Hit boxes of the two pause buttons are 256x40, 60 pixels apart.
                    if (touchCheck(CRect.center(32, 280, 256, 40))) {
                        btnb = true ;
                        gm.nsele = 0 ;
                        waitSet(15) ;
                        Assets.playSound(Assets.GSOUND_SELE) ;
                    }
                    else if (touchCheck(CRect.center(32, 280 + 60, 256, 40))) {
                        btnb = true ;
                        gm.nsele = 1 ;
                        waitSet(10) ;
                        Assets.playSound(Assets.GSOUND_SELE) ;
                    }
                }
            }
        }
        else {
            // The top-left menu button pauses only during live play. When RKLib.debug_flg is set,
            // the top-right area instead fills every mission counter to its target.
            if (gm.gstate != ST_GEND 
                    && gm.gstate != ST_CLEAR ) {
                //タッチメニュー
                if (touchDown() && touchCheck(CRect.center(-2, 14, 68, 36))) {
                    pausef = true ;
                    pausemenu = 0 ;
                    Assets.playSound(Assets.GSOUND_SELE) ;
                    return 0 ;
                }
                else if (RKLib.debug_flg 
                        && touchDown() && touchCheck(CRect.center(254, 14, 68, 36))) {
                    for (int i = 0 ; i < gm.miscol ; ++i) gm.misctt[i] = gm.misnum ;
                }
            }
            //ゲームメインループ
            switch (gm.gstate) {
                // A new level rebuilds targets and board, then passes through ST_MISSION, during
                // which renderEx shows the level and mission, to ST_NORMAL on the next call.
                case ST_NEW :    //新しい
                    MissionNew() ;
                    GstNew() ;
                    waitSet(60) ;
                    Assets.playSound(Assets.GSOUND_SE01) ;
                    gm.gstate = ST_MISSION ;
                    break ;
                case ST_MISSION:
                    gm.gstate = ST_NORMAL ;
                    break ;
                case ST_NORMAL:  //メイン
                    GstNormal() ;
                    break ;
                case ST_RESULT:  //クリアー
                    // After a cleared level, a full game clear records progress and moves to the
                    // end screen; otherwise the level number rises and ST_NEW builds the next
                    // board with the new targets.
                    if (gm.gmclear > 0) {
                        GmEndClear() ;
                        gm.gstate = ST_CLEAR ;
                        break ;
                    }
                    waitSet(60 / 2) ;
                    gm.gstate = ST_NEW ;
                    gm.gmlv++ ;
                    break ;
                case ST_GEND:  //ゲーム終わり
                case ST_CLEAR:
                    // An end-screen choice made on one call is carried out on the next; share,
                    // achievements and leaderboard reset nsele so the screen stays, while the
                    // title button returns 2 or 3 and leaves.
                    if (gm.nsele != -1) {
                        if (gm.nsele == 0) {
                            return (gm.gstate==ST_CLEAR) ? 2 : 3 ;
                        }
                        else if (gm.nsele == 1) {
                            RKLib.sharePush(glGame, 
                                    tweetScore(gDat.mode, gm.score, 
                                            gm.maxchain, gm.gmlv, gm.gmclear)) ;
                            gm.nsele = -1 ;
                        }
                        else if (gm.nsele == 8) {
                        	gPlayg.showAchievements(game) ;
                            gm.nsele = -1 ;
                        }
                        else if (gm.nsele == 9) {
                        	gPlayg.showLeaderboard(game) ;
                            gm.nsele = -1 ;
                        }
                    }
                    else if (touchDown()) {
                        // Buttons are tested in a fixed order, so overlapping hit boxes favour the
                        // lower number.
                        if (btnTouch(0)) {
                            gm.nsele = 0 ;
                            waitSet(5) ;
                            Assets.playSound(Assets.GSOUND_SELE) ;
                        }
                        else if (btnTouch(1)) {
                            gm.nsele = 1 ;
                            waitSet(5) ;
                            Assets.playSound(Assets.GSOUND_SELE) ;
                        }
                        else if (btnTouch(8)) {
                            gm.nsele = 8 ;
                            waitSet(5) ;
                            Assets.playSound(Assets.GSOUND_SELE) ;
                        }
                        else if (btnTouch(9)) {
                            gm.nsele = 9 ;
                            waitSet(5) ;
                            Assets.playSound(Assets.GSOUND_SELE) ;
                        }
                    }
                    break ;

                // ST_END is handled here by leaving the screen.
                case ST_END:      //おわり
                    ret = 1 ;
                    break ;    
            }
        }
        return ret ;
    }


    //===================================//
    //           ゲームスクリーンアップデート    //
    //===================================//
    @Override
    public void updateEx() {
        // On any exit request an interstitial ad is shown, settings are saved and the main menu
        // state is pushed.
        int n = GStateLoop() ;
        if (n > 0) {
            gDat.adInterPush(glGame) ;
            Settings.save() ;
            gDat.pushState(gDat.GMSTATE_MAINMENU) ;
        }
    }


    //===================================//
    //           ゲーム画面表示パラム        //
    //===================================//
    private void picParam() {
        // Draws the time bar, chain count, rolling score and per-colour mission progress, shared
        // by the pause and play screens.
        float a = 1.0f ;
        CPoint pos = new CPoint(0, 0) ;

        //時間表示
        if (gm.gmtime < gm.gmtmax / 10) {
            // Under a tenth of the time left the bar alternates to 0.6 alpha for half of each
            // 200-tick period; under a fifth it alternates to 0.8 for half of each 300-tick
            // period.
            if ((gm.gmtmax / 10 - gm.gmtime) % 200 < 100)
                a = 0.6f ;
        }
        else if (gm.gmtime < gm.gmtmax / 5) {
            if ((gm.gmtmax / 5 - gm.gmtime) % 300 < 150)
                a = 0.8f ;
        }
        // The bar is 312 pixels at full time and grows from x 4: at half time w is 156 and its
        // centre is 82.
        float w = gm.gmtime * 1.0f / gm.gmtmax * 312 ;
        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBAR), 
                CPoint.center(4 + w / 2, 412), 
                new CPoint(w, 1), new CColor(a));
        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBARW), 
                CPoint.center(160, 412)) ;

        pos.y = 64 ;
        // Chain digits are laid out for one, two or three digits; ChainPlus caps the chain at 999.
        if (gm.chain > 0) {
            if (gm.chain >= 100) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_CHAIN), 
                        CPoint.center(256 - 14, pos.y)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.chain / 100 % 10), 
                        CPoint.center(256 + 27, pos.y)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.chain / 10 % 10), 
                        CPoint.center(256 + 41, pos.y)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.chain % 10), 
                        CPoint.center(256 + 55, pos.y)) ;
            }
            else if (gm.chain >= 10 && gm.chain <= 99) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_CHAIN), 
                        CPoint.center(256, pos.y)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.chain / 10 % 10), 
                        CPoint.center(256 + 41, pos.y)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.chain % 10), 
                        CPoint.center(256 + 55, pos.y)) ;
            }
            else {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_CHAIN), 
                        CPoint.center(256, pos.y)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.chain), 
                        CPoint.center(256 + 48, pos.y)) ;
            }
        }
        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_SCORE), 
                CPoint.center(32, pos.y)) ;
        // pscore moves toward score through RKLib.PlusScore, so the shown score rolls up instead
        // of jumping.
        gm.pscore = RKLib.PlusScore(gm.score, gm.pscore) ;
        int kt = RKLib.KetaGet(gm.pscore) ;
        // Digits are drawn from the units upward; the c <= 0 term makes a score of 0 still draw
        // one digit. The digit with c equal to kt - 1 lands at x 68 and lower digits lie 14 pixels
        // further right each.
        for (int c = 0, n = 1 ; gm.pscore >= n || c <= 0 ; c++, n *= 10) {
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.pscore / n % 10),
                    CPoint.center(36 + 32 - (c * 14) + ((kt - 1) * 14), pos.y)) ;
        }
        // Mission icons are centred on x 200, 28 pixels apart: with 6 colours they span 130 to
        // 270. A colour is drawn at full alpha once its target is reached.
        for (int i = 0 ; i < gm.miscol ; ++i) {
            CPoint pos1 = new CPoint(
                    200 + i * 28 - (gm.miscol - 1) * 28 / 2, 38) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SBLK + i), 
                    CPoint.center(pos1), 
                    (gm.misnum <= gm.misctt[i]) ? 1.0f : 0.5f) ;
            kt = RKLib.KetaGet(gm.misctt[i]) ;
            // Counts are drawn the same way as the score, with 8-pixel digit spacing above each
            // icon.
            for (int c = 0, n = 1 ; gm.misctt[i] >= n || c <= 0 ; c++, n *= 10) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SNUM + gm.misctt[i] / n % 10),
                        CPoint.center(pos1.x + (-c * 8 + ((kt - 1) * 4)), pos1.y - 18)) ;
            }
        }
    }



    //===================================//
    //                ゲーム画面表示           //
    //===================================//
    @Override
    public void renderEx(GL10 gl) {
        int i ;
        // The pause screen replaces the board with the level, mission targets and a two-button
        // menu whose labels depend on pausemenu.
        if (pausef) {
            int[] n = new int[2] ;
            // Menu 0 shows continue and title; menu 1 shows the confirmation labels for the same
            // two buttons.
            if (pausemenu == 0) {
                n[0] = Assets.PTS_MJ_CONTINUE ; n[1] = Assets.PTS_MJ_TITLE ;
            }
            else {
                n[0] = Assets.PTS_MJ_BACKG ; n[1] = Assets.PTS_MJ_GTITLE ;
            }
            //表示
            CPoint pos ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LINE),
                    CPoint.center(160, 76)) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LINE),
                    CPoint.center(160, 395)) ;
            
            picParam() ;

            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SWAKU), CPoint.center(32,32), 0.3f) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_MENU), CPoint.center(32,32), 0.3f) ;
            
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_PAUSE), 
                    CPoint.center(160, 100)) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_LV), 
                    CPoint.center(148, 164)) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.gmlv), 
                    CPoint.center(188, 164)) ;
            // Target icons are centred on x 160 with the same 28-pixel spacing as in picParam.
            for (i = 0 ; i < gm.miscol ; ++i) {
                pos = new CPoint(160 + i * 28 - (gm.miscol - 1) * 14, 236) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SBLK + i), 
                        CPoint.center(pos)) ;
            }
            // Targets of 10 or more are drawn as two digits; mission setup keeps them at most 99
            // except in EASY, which has no cap.
            if (gm.misnum >= 10) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.misnum / 10), 
                        CPoint.center(152, 208)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.misnum % 10), 
                        CPoint.center(168, 208)) ;
            }
            else {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.misnum), 
                        CPoint.center(160, 208)) ;
            }
            //メニュー
            pos = new CPoint(160, 300) ;
            // The chosen button is drawn at half alpha until the choice takes effect.
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BWAKU), 
                    CPoint.center(pos), 
                    (gm.nsele == 0) ? 0.5f : 1.0f) ;
            RKGraphic.drawSprite(Assets.GpartsReg(n[0]), 
                    CPoint.center(pos)) ;
            pos = new CPoint(160, 300 + 60) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BWAKU), 
                    CPoint.center(pos), 
                    (gm.nsele == 1) ? 0.5f : 1.0f) ;
            RKGraphic.drawSprite(Assets.GpartsReg(n[1]), 
                    CPoint.center(pos)) ;
        }
        else {
            //基本ブロック
            for (i = 0 ; i < BL_MAX ; ++i) {
                // First pass draws blocks that are still on the board; deleting, clearing and
                // game-over blocks are skipped here and drawn later above the mask bars.
                int bno = gm.blk[i].no ;
                if (bno == BN_NO) continue ;
                if (gm.blk[i].flg == BF_DEL) continue ;
                if (gm.blk[i].flg == BF_CLEAR || gm.blk[i].flg == BF_GOVER) continue ;
                CPoint pos = new CPoint(BLK_DAT.BP_X(i) + gm.blk[i].mvx, BLK_DAT.BP_Y(i) + gm.blk[i].mvy) ;

                //選択したら
                if (i == gm.tpno) {
                    float sc = 0.9f, a = 0.9f ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_WSELE), 
                            CPoint.center(pos), new CPoint(sc, sc), new CColor(a), 0) ;
                }

                //計算
                if (gm.blk[i].flg == BF_HINT) {
                    // Hinted blocks are lifted 3 pixels up and left and drawn at 0.7 alpha.
                    pos.x -=  3 ;   pos.y -= 3 ;
                }
                // A BN_EX1 block is drawn as a cross-fade from its current colour to the next one.
                if (gm.blk[i].no == BN_EX1) {      //モノクロ
                    bno = gm.blk[i].exf / BNEXF_CTT ;
                    // With exf 36 the current colour is 2 at alpha 0.75 and colour 3 at alpha
                    // 0.25; the next colour wraps to 0 at miscol.
                    float a = 1.0f - (1.0f * (gm.blk[i].exf % BNEXF_CTT) / BNEXF_CTT) ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBLK + bno), 
                            CPoint.center(pos), a) ;
                    bno++ ; if (bno >= gm.miscol)        bno = 0 ;
                    a = 1.0f - a ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBLK + bno), 
                            CPoint.center(pos), a) ;
                }
                else if (gm.blk[i].no == BN_EX2) {     //斜めブロック
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SPB1B), 
                            CPoint.center(pos)) ;
                }
                else if (gm.blk[i].no == BN_EX3) {  //十字ブロック
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SPB2B), 
                            CPoint.center(pos)) ;
                }
                else {
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBLK + bno), 
                            CPoint.center(pos), (gm.blk[i].flg == BF_HINT) ? 0.7f : 1.0f) ;
                }
            }
            // Black bars above and below the board hide blocks that are falling in from above or
            // leaving below.
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BLACK), 
                   CPoint.center(160, -20), 
                            new CPoint(40, 24)) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BLACK), 
                   CPoint.center(160, 460), 
                            new CPoint(40, 16)) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LINE),
                    CPoint.center(160, 76)) ;
            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LINE),
                    CPoint.center(160, 395)) ;
            //消えていくブロック
            for (i = 0 ; i < BL_MAX ; ++i) {
                // Second pass draws only blocks in their delete, clear or game-over animation, so
                // these stay visible over the bars and lines.
                int bno = gm.blk[i].no ;
                if (bno == BN_NO) continue ;
                if (!(gm.blk[i].flg == BF_DEL 
                        || gm.blk[i].flg == BF_CLEAR 
                        || gm.blk[i].flg == BF_GOVER))
                    continue ;
                CPoint pos = new CPoint(BLK_DAT.BP_X(i) + gm.blk[i].mvx, BLK_DAT.BP_Y(i) + gm.blk[i].mvy) ;
                if (gm.blk[i].no == BN_EX2 || gm.blk[i].no == BN_EX3) {
                    //色で使い分ける
                    bno = (gm.blk[i].no == BN_EX2) ? 0 : 1 ;
                    if (gm.blk[i].flg == BF_DEL) {
                        // For BF_DEL, mvc from 60 down to 30 scales the sprite from 1 to 2; below
                        // 30, alpha and scale shrink to zero as it spins 12 degrees per tick of
                        // mvc.
                        if (gm.blk[i].mvc >= MVC_DEL / 2) {
                            float sc = 2 - (gm.blk[i].mvc - MVC_DEL / 2) / (MVC_DEL / 2f) ;
                            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SPB1G + bno), 
                                    CPoint.center(pos), new CPoint(sc, sc)) ;
                        }
                        else {
                            // At mvc 15, alpha is 0.5, scale 1.0 and rotation 180 degrees.
                            float a = gm.blk[i].mvc / (MVC_DEL / 2f) ;
                            float sc = 2 * a ;
                            float rot = (float)gm.blk[i].mvc * 360 / (MVC_DEL / 2f) ;
                            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SPB1G + bno), 
                                    CPoint.center(pos), new CPoint(sc, sc), new CColor(a), rot) ;
                        }
                    }
                    else if(gm.blk[i].flg == BF_GOVER) {
                        // Game-over and clear animations fade with mvc / 30; the clear one also
                        // spins.
                        float a = gm.blk[i].mvc / (MVC_DEL / 2f) ;
                        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SPB1G + bno), 
                                CPoint.center(pos), a) ;
                    }
                    else if(gm.blk[i].flg == BF_CLEAR) {
                        float a = gm.blk[i].mvc / (MVC_DEL / 2f) ;
                        float rot = (float)gm.blk[i].mvc * 360 / (MVC_DEL / 2f) ;
                        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SPB1G + bno), 
                                CPoint.center(pos), new CPoint(1, 1), new CColor(a), rot) ;
                    }
                }
                else {
                    // A vanishing BN_EX1 block uses its column number as the sprite colour.
                    if (bno == BN_EX1)       bno = i % BL_W ;
                    if (gm.blk[i].flg == BF_DEL) {
                        if (gm.blk[i].mvc >= MVC_DEL / 2) {
                            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SBLK + bno), 
                                    CPoint.center(pos)) ;
                            float sc = 2 - (gm.blk[i].mvc - MVC_DEL / 2) / (MVC_DEL / 2f) ;
                            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BBLK + bno), 
                                    CPoint.center(pos), new CPoint(sc, sc)) ;
                        }
                        else {
                            float a = gm.blk[i].mvc / (MVC_DEL / 2f) ;
                            float sc = 2 * a ;
                            float rot = (float)gm.blk[i].mvc * 360 / (MVC_DEL / 2f) ;
                            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SBLK + bno), 
                                    CPoint.center(pos), new CPoint(a, a), new CColor(a), rot) ;
                            RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BBLK + bno), 
                                    CPoint.center(pos), new CPoint(sc, sc), new CColor(a), rot) ;
                        }
                    }
                    else if(gm.blk[i].flg == BF_GOVER) {
                        float a = gm.blk[i].mvc / (MVC_DEL / 2f) ;
                        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBLK + bno), 
                                CPoint.center(pos), a) ;
                    }
                    else if(gm.blk[i].flg == BF_CLEAR) {
                        float a = gm.blk[i].mvc / (MVC_DEL / 2f) ;
                        float rot = (float)gm.blk[i].mvc * 360 / (MVC_DEL / 2f) ;
                        RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBLK + bno), 
                                CPoint.center(pos), new CPoint(1, 1), new CColor(a), rot) ;
                    }
                }
            }
            // Advances the rolling score display again before picParam draws it.
            gm.pscore = RKLib.PlusScore(gm.score, gm.pscore) ;

            //ゲーム画面表示パラム
            picParam() ;

            // The menu button is dimmed when it cannot pause, matching the check in GStateLoop.
            if (gm.gstate == ST_GEND || gm.gstate == ST_CLEAR) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SWAKU), 
                        CPoint.center(32, 32), 0.3f) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_MENU), 
                        CPoint.center(32,32), 0.3f) ;
            }
            else {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SWAKU), 
                        CPoint.center(32,32)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_MENU), 
                        CPoint.center(32,32)) ;
            }
            // During ST_MISSION the level and mission targets are shown over the new board.
            if (gm.gstate == ST_MISSION) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_LV), 
                        CPoint.center(148, 192)) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.gmlv), 
                        CPoint.center(188, 192)) ;
                for (i = 0 ; i < gm.miscol ; ++i) {
                    CPoint pos = new CPoint(160 + i * 28 - (gm.miscol - 1) * 14, 264) ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SBLK + i), 
                            CPoint.center(pos)) ;
                }
                if (gm.misnum >= 10) {
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.misnum / 10), 
                            CPoint.center(152, 236)) ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.misnum % 10), 
                            CPoint.center(168, 236)) ;
                }
                else {
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + gm.misnum), 
                            CPoint.center(160, 236)) ;
                }
            }
            // Only one of nomoremov, misclr and gendflg is set during a phase, and each shows its
            // banner until the phase ends.
            if (gm.nomoremov) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_NOMORE), 
                        CPoint.center(160, BCENTER_Y)) ;
            }
            // A full clear shows the mode name sprite, picked as PTS_MJ_EASY + gDat.mode; a plain
            // level-up shows a single banner.
            if (gm.misclr) {
                if (gm.gmclear > 0) {
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_CONG), 
                            CPoint.center(160, 204)) ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_EASY + gDat.mode), 
                            CPoint.center(160 - 34, 252)) ;
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_CLEAR), 
                            CPoint.center(160 + 34, 252)) ;
                }
                else {
                    RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_LVUP), 
                            CPoint.center(160, BCENTER_Y)) ;
                }
            }
            if (gm.gendflg) {
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_GOVER), 
                        CPoint.center(160, BCENTER_Y)) ;
            }
            // End-screen buttons are drawn at the btnPos centres used for hit testing, each at
            // half alpha while its choice is pending.
            if (gm.gstate == ST_GEND || gm.gstate == ST_CLEAR) {

                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_BWAKU), 
                        CPoint.center(btnPos(0)), 
                        (gm.nsele == 0) ? 0.5f : 1.0f) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_TITLE), 
                        CPoint.center(btnPos(0))) ;

                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MBWAKU), 
                        CPoint.center(btnPos(1)), 
                        (gm.nsele == 1) ? 0.5f : 1.0f) ;
                RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_SHARE), 
                        CPoint.center(btnPos(1))) ;

                // The achievements and leaderboard icons are drawn from a 64x64 region of their
                // own textures.
                RKGraphic.drawSprite(new TextureRegion(Assets.gcac, 
                                0f, 0f, 64, 64), 
                        CPoint.center(btnPos(8)), 
                        (gm.nsele == 8) ? 0.5f : 1.0f) ;

                RKGraphic.drawSprite(new TextureRegion(Assets.gcld, 
                                0f, 0f, 64, 64), 
                        CPoint.center(btnPos(9)), 
                        (gm.nsele == 9) ? 0.5f : 1.0f) ;
            }
        }

    }

}
