package kr.mirino.phoneusage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class ResUtil {

    public static StateListDrawable createDrawableSelector(Drawable defaultD, Drawable pressedD, Drawable selectedD) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedD);
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedD);
        drawable.addState(new int[]{}, defaultD);
        return drawable;
    }
    
    public static StateListDrawable createDrawableSelector(Context context, int defaultR, int pressedR, int selectedR) {
        Resources res = context.getResources();
        
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(pressedR));
        drawable.addState(new int[]{android.R.attr.state_selected}, res.getDrawable(selectedR));
        drawable.addState(new int[]{}, res.getDrawable(defaultR));
        return drawable;
    }

    public static ColorStateList createColorSelector(int defaultR, int pressedR, int selectedR) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_selected},
                new int[] { }
        };
        int[] colors = new int[] {
                pressedR,
                selectedR,
                defaultR
        };
        return new ColorStateList(states, colors);
    }
    
    public static ColorStateList createColorSelector(Context context, int defaultR, int pressedR, int selectedR) {
        Resources res = context.getResources();
        
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_selected},
                new int[] { }
        };
        int[] colors = new int[] {
                res.getColor(pressedR),
                res.getColor(selectedR),
                res.getColor(defaultR)
        };
        return new ColorStateList(states, colors);
    }
    
    public static Drawable makeClickReactionDrawable(Drawable drawable) {
        return makeClickReactionDrawable(drawable, 0x40e66e5a);
    }

    public static Drawable makeClickReactionDrawable(Drawable drawable, int clickedExtensionColor) {
        return drawable == null ? null : new StateDrawable(new Drawable[]{drawable}, clickedExtensionColor);
    }

    public static class StateDrawable extends LayerDrawable {

        private int mExtColor;

        public StateDrawable(Drawable[] layers, int color) {
            super(layers);
            mExtColor = color;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] states) {
            for (int state : states) {
                if (state == android.R.attr.state_pressed) { // 눌러져 있는 상태.
                    super.setColorFilter(mExtColor, PorterDuff.Mode.SRC_ATOP);
                    return true;
                } else {
                    super.setColorFilter(0, PorterDuff.Mode.DST);
                }
            }
            return super.onStateChange(states);
        }
    }
}
