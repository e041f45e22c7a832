/*
 * Shows an ArcMenu inside a PopupWindow, placed at a given position over a parent view. The
 * constructor inflates the menu layout and finds the menu. show() creates the popup on first use,
 * fills the menu with six icon items once, displays it, and opens the menu to the left or right
 * depending on which half of the screen x falls in. dismiss() drops the popup, so the next show()
 * wraps the same root layout in a new one. Item taps go to whatever ArcMenuItemClick is set at the
 * moment of the tap.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.widget.arcmenu.ArcMenu;
import com.tornetra.sns.R;

public class ArcPopWindow{
	
	private LinearLayout mRootLayout;
	//wrap_content
    private ViewGroup.LayoutParams mLayoutParams;
    private ArcMenu mArcMenu;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mParent;
    /**
     * Guards initArcMenu so that repeated show() calls, including calls after dismiss(), add the
     * items only once to the same menu.
     */
    private boolean mArcMenuInited;
    
    private static final int[] ITEM_DRAWABLES = { 
    	R.drawable.composer_camera,
    	R.drawable.composer_music, 
    	R.drawable.composer_place,
        R.drawable.composer_sleep, 
        R.drawable.composer_thought, 
        R.drawable.composer_with 
    };
    
    /**
     * The side passed to ArcMenu.showArcMenu, chosen in show() from x.
     */
    public enum POSITION {
		LEFT, RIGHT
	}
    
    /**
     * Each item listener reads this at tap time, so it can be set or replaced after the menu is
     * built; while it is null, taps are ignored.
     */
    public ArcMenuItemClick arcMenuItemClick;
    
    public ArcMenuItemClick getArcMenuItemClick() {
		return arcMenuItemClick;
	}

	public void setArcMenuItemClick(ArcMenuItemClick arcMenuItemClick) {
		this.arcMenuItemClick = arcMenuItemClick;
	}

	public ArcPopWindow(Context context,View parent){
		mContext = context;
		this.mParent = parent;
		mRootLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    			.inflate(R.layout.layout_arcmenu, null);
		
		mLayoutParams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mArcMenu = (ArcMenu) mRootLayout.findViewById(R.id.arc_menu);
	}
    
    public void show(int x,int y){
    	if(mPopupWindow == null){
    		// Sized from mLayoutParams, so both dimensions are WRAP_CONTENT.
    		mPopupWindow = new PopupWindow(mRootLayout, 
        			mLayoutParams.width, mLayoutParams.height);
        }
    	mPopupWindow.setFocusable(true);
    	mPopupWindow.setOutsideTouchable(true);
        
        // 初始化mArcMenu
        if(!mArcMenuInited){
        	initArcMenu(mArcMenu, ITEM_DRAWABLES);
        	mArcMenuInited = true;
        }
        
        // A background drawable is set before showing, so that outside touches can close the popup
        // on platforms that need one for that.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(
        		mParent, Gravity.NO_GRAVITY, x, y);
        // Example: if screenWidth is 1080, the threshold is 540, so x=600 and x=540 open RIGHT and
        // x=539 opens LEFT.
        if(x >= AppConstant.screenWidth / 2){
        	mArcMenu.showArcMenu(POSITION.RIGHT);
        }else{
        	mArcMenu.showArcMenu(POSITION.LEFT);
        }
    }
    
    public void dismiss(){
    	if(mPopupWindow != null){
    		mPopupWindow.dismiss();
    		// Clearing the field makes the next show() build a new PopupWindow.
    		mPopupWindow = null;
    	}
    }
    
    /**
     * 初始化arcMenu
     * @param menu
     * @param itemDrawables
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {  
        final int itemCount = itemDrawables.length;  
        for (int i = 0; i < itemCount; i++) {  
            ImageView item = new ImageView(mContext);
            // Raw layout params are in pixels, so each item is 50×50 px.
            item.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
            item.setImageResource(itemDrawables[i]);  

            // Each item gets its own listener, which passes the tapped view on unchanged.
            menu.addItem(item, new View.OnClickListener() {  

                @Override  
                public void onClick(View v) {  
                	if(arcMenuItemClick != null)
                		arcMenuItemClick.click(v);
                }  
            });  
        }  
    } 
    
    public interface ArcMenuItemClick{
    	public void click(View v);
    }
}
