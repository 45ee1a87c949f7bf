/*
 * Tracks up to 20 touch pointers in fixed slots and turns Android MotionEvents into per-frame
 * touch states. onTouch writes each pointer's raw state and position into the slot that holds its
 * id; touchLoop then publishes those raw states as flags, steps DOWN to MOVE and UP to free, and
 * packs the remaining slots toward index 0. getTouchFlg, getTouchPos and getTouchEvents read the
 * published flags by a touch's position among the active ones. All of these except getTouchCount
 * lock on the handler, so listener writes and frame reads do not interleave.
 */
package ralvira.framework.impl;

import android.annotation.SuppressLint;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import ralvira.framework.Input.GTouchEvent;
import ralvira.framework.Pool;
import ralvira.framework.Pool.PoolObjectFactory;

import java.util.ArrayList;
import java.util.List;

import lib.eltemex.CPoint;

@SuppressLint("ClickableViewAccessibility")
public class MultiTouchHandler implements View.OnTouchListener {
	/**
	 * Slot count; once all 20 slots hold other ids, a new pointer overwrites slot 19.
	 */
	private final int TOUCH_MULTI_MAX = 20;
	/**
	 * Parallel slot arrays: touchid holds an Android pointer id or -1 for a free slot, touchevent
	 * the raw state onTouch last wrote, touchflg the state touchLoop published from it, and
	 * touchpos the unscaled view coordinates.
	 */
	CPoint[] touchpos = new CPoint[TOUCH_MULTI_MAX]; 
	int[] touchevent = new int[TOUCH_MULTI_MAX];
	int[] touchflg = new int[TOUCH_MULTI_MAX];
	int[] touchid = new int[TOUCH_MULTI_MAX];
    float scaleX;
    float scaleY;
    List<GTouchEvent> touchEvents = new ArrayList<GTouchEvent>();
    /**
     * Filled on each getTouchEvents call and then moved into touchEvents, whose previous entries
     * go back to touchEventPool.
     */
    List<GTouchEvent> touchEventsBuffer = new ArrayList<GTouchEvent>();
    Pool<GTouchEvent> touchEventPool;
    
    public MultiTouchHandler(View view, float scaleX, float scaleY) {
        PoolObjectFactory<GTouchEvent> factory = new PoolObjectFactory<GTouchEvent>() {
            @Override
			public GTouchEvent createObject() {
                return new GTouchEvent();
            }
        };
        touchEventPool = new Pool<GTouchEvent>(factory, 100);
        // Registers this handler as the view's touch listener, so onTouch receives its events.
        view.setOnTouchListener(this);

        // Multipliers applied to raw view coordinates in getTouchPos and getTouchEvents.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        
		// Every slot starts free, with id, raw state and flag at -1.
		for(int wkno = 0; wkno < TOUCH_MULTI_MAX; wkno ++){
			this.touchpos[wkno] = new CPoint();
			this.touchevent[wkno] = -1;
			this.touchflg[wkno] = -1;
			this.touchid[wkno] = -1;
		}		
    }	
	/**
	 * Returns the slot already holding tid, otherwise the first free slot, otherwise the last
	 * slot. With ids [3,-1,7,...], tid 7 notes free slot 1, then matches at 2 and returns 2, while
	 * tid 9 returns 1.
	 */
	private int SysTouchIdGet(int tid){
		int ii = -1;
		for(int wkno = 0; wkno < TOUCH_MULTI_MAX; wkno ++){
			if(this.touchid[wkno] == tid){
				ii = wkno; break;
			}else if((ii == -1)&&(this.touchid[wkno] == -1)){
				ii = wkno;
			}
		}
		if(ii == -1) ii = TOUCH_MULTI_MAX - 1;
		return ii;
	}
    /**
     * Counts occupied slots wherever they sit; getTouchEvents reads this many slots starting at
     * index 0.
     */
    public int SysTouchIdMax(){
		int ctt = 0;
		for(int wkno = 0; wkno < TOUCH_MULTI_MAX; wkno ++){
			if(this.touchid[wkno] != -1){
				ctt ++;
			}
		}
		return ctt;
    }
    /**
     * Maps an ordinal to a slot: the index of the ctt-th occupied slot counting from 0, the last
     * occupied slot when there are fewer, or 19 when none are occupied. With ids [5,-1,8,...], ctt
     * 1 skips slot 0, drops below 0 at slot 2 and returns 2, and ctt 4 also returns 2.
     */
    public int SysTouchIdCtt(int ctt ){
		int ii = TOUCH_MULTI_MAX - 1;
		for(int wkno = 0; wkno < TOUCH_MULTI_MAX; wkno ++){
			if(this.touchid[wkno] != -1){
				ii = wkno;						
				ctt--;
				if(ctt < 0)break;
			}
		}
		return ii;
    }
    private void SysTouchSet(int tid, int flg, CPoint pos) {
		int tno = this.SysTouchIdGet(tid);
		this.touchid[tno] = tid; 
		this.touchevent[tno] = flg;
		this.touchpos[tno] = pos;
   }
   /**
    * Updates only the position; for an id that has no slot the point lands in a free slot whose id
    * stays -1, so it never counts as a touch.
    */
   private void SysTouchSetP(int tid, CPoint pos) {
		int tno = this.SysTouchIdGet(tid);
		this.touchpos[tno] = pos;
   }
   private void SysTouchSet(int tid, int flg) {
		int tno = this.SysTouchIdGet(tid);
		this.touchevent[tno] = flg;
   }
    
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized(this) {
        	int action = MotionEventCompat.getActionMasked(event); // 押下やら移動やら
        	int count = MotionEventCompat.getPointerCount(event);  // タッチ数
        	// Every pointer in the event is visited, so a MOVE updates all fingers at once, while
        	// in the POINTER actions only the pointer at the action index changes state.
        	for (int i=0; i<count; i++) {
            	int pid = MotionEventCompat.getPointerId(event, i);
            	CPoint tp = new CPoint(MotionEventCompat.getX(event, i), MotionEventCompat.getY(event, i));
            	switch (action) {
            		// 押下時
            	    case MotionEvent.ACTION_DOWN:
                		this.SysTouchSet(pid, MotionEvent.ACTION_DOWN, tp);
            		break;
            	    case MotionEvent.ACTION_POINTER_DOWN:
            	    	// インデックスと処理対象がイコールなら
            	    	if (i == MotionEventCompat.getActionIndex(event)) {
                    		this.SysTouchSet(pid, MotionEvent.ACTION_DOWN, tp);
             	    	}
            	    	else {
           	    			this.SysTouchSetP(pid, tp);
            	    	}
            		break;
            		// 移動時
            	    case MotionEvent.ACTION_MOVE:
            	    	this.SysTouchSetP(pid, tp);
            			break;
            		// 離しはじめ
            	    case MotionEvent.ACTION_UP:
                		// The position is not updated, so the release keeps the last point
                		// recorded for that pointer.
                		this.SysTouchSet(pid, MotionEvent.ACTION_UP);
            		break;
            	    case MotionEvent.ACTION_POINTER_UP:
            	    	// インデックスと処理対象がイコールなら
            	    	if (i == MotionEventCompat.getActionIndex(event)) {
                    		this.SysTouchSet(pid, MotionEvent.ACTION_UP);
            	    	}           		
            	    	else{
                    		this.SysTouchSetP(pid, tp);
                    	}
            		break;
            	    // Cancelled: the slot is freed on the next touchLoop, with no UP reported
            	    case MotionEvent.ACTION_CANCEL:
                		this.SysTouchSet(pid, -1);
            		break;
            	}
        	}
    		// Returning true consumes every event, so the view keeps receiving the rest of each
    		// gesture.
    		return true;
        }
    }
	/**
	 * pointer is an ordinal among the active touches, not an Android pointer id; outside 0 to 19
	 * the result is -1.
	 */
	public int getTouchFlg(int pointer) {
		synchronized(this) {
			int ret = -1;
			if((pointer >= 0)&&(pointer < TOUCH_MULTI_MAX)){
				ret = touchflg[ this.SysTouchIdCtt(pointer) ]; 
			}
			return ret; 
		}
	}
	public CPoint getTouchPos(int pointer) {
		synchronized(this) {
			CPoint ret;
			if((pointer >= 0)&&(pointer < TOUCH_MULTI_MAX)){
				// Scaled from the stored raw point: raw (200,300) with scales 0.5 and 2 gives
				// (100,600).
				ret = new CPoint(touchpos[ this.SysTouchIdCtt(pointer) ].x*this.scaleX,
								 touchpos[ this.SysTouchIdCtt(pointer) ].y*this.scaleY);
			}else {
				ret = new CPoint();
			}
			return ret; 
		}
	}
	public int getTouchCount() {
		return this.SysTouchIdMax();
	}
	/**
	 * Advances each slot one step: a raw DOWN is published once and becomes MOVE, MOVE is
	 * published as it is, UP is published once and becomes -1, and -1 frees the slot. A press
	 * reads DOWN, then MOVE, then UP, and is freed on the call after that; a press and release
	 * between two calls shows only UP.
	 */
	public synchronized void touchLoop(){
		int delctt = 0;
		for(int wkno = 0; wkno < TOUCH_MULTI_MAX; wkno ++){
			if(touchevent[wkno] == MotionEvent.ACTION_DOWN){
				touchflg[wkno] = MotionEvent.ACTION_DOWN;
				touchevent[wkno] = MotionEvent.ACTION_MOVE;
			}
			else if(touchevent[wkno] == MotionEvent.ACTION_MOVE){
				touchflg[wkno] = MotionEvent.ACTION_MOVE;
			}
			else if(touchevent[wkno] == MotionEvent.ACTION_UP){
				touchflg[wkno] = MotionEvent.ACTION_UP;
				touchevent[wkno] = -1;
			}
			else{
				// Counts free and cancelled slots alike, empty trailing slots included, and this
				// count bounds the shifts below.
				delctt++;
				touchflg[wkno] = -1;
				touchid[wkno] = -1;
			}
		}
		//touchの削除				
		if(delctt > 0 ){
			// Each free slot is closed up by shifting every later slot left one place, keeping the
			// active touches packed from index 0 in their order, which SysTouchIdCtt ordinals and
			// getTouchEvents indexes depend on.
			for(int wkno = 0; wkno < TOUCH_MULTI_MAX; wkno ++){
				if(touchid[wkno] == -1){
					for(int wkno2 = wkno+1; wkno2 < TOUCH_MULTI_MAX; wkno2++){
						touchpos[wkno2-1] = new CPoint(touchpos[wkno2]);
						touchevent[wkno2-1] = touchevent[wkno2];
						touchflg[wkno2-1] = touchflg[wkno2];
						touchid[wkno2-1] = touchid[wkno2];
					}
					wkno--; //ループを抜けた時にwkno++されるため、此処では-1まで戻す
					if(--delctt<=0)break; //指定数削除で終了
				}
			}
		}
	}
	/**
	 * Builds one pooled event per slot from 0 up to the active count, carrying the published flag,
	 * the Android pointer id and the scaled coordinates. The previous call's events then go back
	 * to the pool, so the returned list and its events are only valid until the next call.
	 */
	public List<GTouchEvent> getTouchEvents() {
        synchronized(this) {
			int i, len;
			for(i = 0; i < SysTouchIdMax(); i++ ) {
	            GTouchEvent touchEvent = touchEventPool.newObject();
	            touchEvent.type = touchflg[i];
	            touchEvent.pointer = touchid[i];
	            // The cast truncates, so a scaled 100.7 becomes 100.
	            touchEvent.x = (int)(this.touchpos[i].x * scaleX);
	            touchEvent.y = (int)(this.touchpos[i].y * scaleY);
	            touchEventsBuffer.add(touchEvent);
			}
            len = touchEvents.size();
            for(i = 0; i < len; i++) {
                touchEventPool.free(touchEvents.get(i));
            }
            touchEvents.clear();
            touchEvents.addAll(touchEventsBuffer);
            touchEventsBuffer.clear();
            return touchEvents;
        }
    }
    
}
