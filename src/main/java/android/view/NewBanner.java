/*
 * Builds a vertical banner holding three rows stacked in order: a content row with icon, name,
 * description and a removal button; an image row with a close button laid over its right edge; and
 * a text row with its own close button. The banner and each row start hidden, and every row is as
 * wide as the shorter screen side. Click handling goes to listener objects built from this banner,
 * and each constructor builds a Handler and Runnable the same way. startRandomAnimation plays a
 * random entry effect, and dismiss hides the row picked by mode and frees the image row's bitmap.
 */
package android.view;

import android.content.Context;
import android.content.a_2;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ads.sdk.lib.core.model.AdConfig;
import ads.sdk.lib.core.util.CenteredAnimation;
import ads.sdk.lib.core.util.DisplayUtil;

public class NewBanner extends LinearLayout {
    /**
     * Fixed sizes and timing kept as plain numbers; displayDuration is in milliseconds and
     * iconSizeDp is converted to pixels when the icon is sized.
     */
    private final int baseHeight = 568;
    private final int expandedHeight = 598;
    private final int displayDuration = 8000;	//8s
    private final int iconSizeDp = 48;
    Handler handler;
    Runnable hideRunnable;

    FrameLayout closeBar;
    FrameLayout textBar;
    View container;
    public TextView nameView;
    public TextView descView;
    public ImageView iconView;
    ImageView imageView;
    private ImageButton closeButton;
    private ImageButton textCloseButton;
    public  View removeAdButton;
    Bitmap bitmap;
    /**
     * Picks the row that dismiss hides; for any value other than the two it checks, dismiss
     * changes no row but still sets dismissed.
     */
    private int mode;

    /**
     * Shorter display side in pixels, used as every row's width so rows keep the same width in
     * portrait and landscape.
     */
    private int screenWidth;
    boolean animationEnabled;
    boolean shown;

    ArrayList items;
    AdConfig config;

    boolean loaded;
    boolean paused;

    WindowManager windowManager;
    /**
     * windowParams may be null; startRandomAnimation touches it only when it is set.
     */
    WindowManager.LayoutParams windowParams;

    private boolean dismissed = false;

    TextView textView;
    String label;
    int tickCount;

    /**
     * Both constructors repeat the same field setup before initViews, so a change to one must be
     * made in the other as well.
     */
    public NewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationEnabled = true;
        shown = false;
        handler = new Handler(new n(this));
        tickCount = 0;
        hideRunnable = new o(this);

        paused = false;
        loaded = false;
        initViews(context);
    }

    public NewBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animationEnabled = true;
        shown = false;
        handler = new Handler(new n(this));
        tickCount = 0;
        hideRunnable = new o(this);

        paused = false;
        loaded = false;
        initViews(context);
    }

    private void initViews(Context context) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, a 1080x1920 display gives 1080 in either orientation.
        screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // The banner itself starts GONE, as does each row the builders below add.
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The call order sets the vertical order of the rows, because each builder appends its row
        // with addView.
        buildContentRow(context);
        buildImageBar(context);
        buildTextBar(context);
    }

    private void buildContentRow(Context context) {
        container = new LinearLayout(context);
        // The row is screenWidth wide and centred inside the match-parent banner, leaving equal
        // gaps when the banner is wider.
        LinearLayout.LayoutParams params = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        ((LinearLayout)container).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout)container).setGravity(Gravity.CENTER_VERTICAL);
        container.setOnClickListener(new q(this));
        // try-with-resources closes the asset stream; any failure is only printed, and the row is
        // left without a background.
        try (InputStream in = context.getAssets().open("resource/backplane3.png")) {
            Drawable drawGG = Drawable.createFromStream(in, null);
            container.setBackgroundDrawable(drawGG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //icon
        iconView = new ImageView(context);
        // The icon is a fixed square of iconSizeDp converted to pixels, with 6dp margins on every
        // side.
        int iconsize = DisplayUtil.dpToPx(context, iconSizeDp);
        LinearLayout.LayoutParams iconparams = new LayoutParams(iconsize,iconsize);
        int margin = DisplayUtil.dpToPx(context, 6.0f);
        iconparams.setMargins(margin, margin, margin, margin);
        iconView.setLayoutParams(iconparams);
        iconView.setAdjustViewBounds(true);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((LinearLayout)container).addView(iconView);

        //name, detail
        LinearLayout descBar = new LinearLayout(context);
        // Zero width with weight 1 makes this column take all the space left between the icon and
        // the removal button.
        LinearLayout.LayoutParams descparams = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        descparams.weight = 1.f;
        int pad = DisplayUtil.dpToPx(context, 3.0f);
        descparams.topMargin = descparams.bottomMargin = pad;
        descBar.setLayoutParams(descparams);
        descBar.setGravity(Gravity.CENTER_VERTICAL);
        descBar.setOrientation(LinearLayout.VERTICAL);

        //name
        nameView = new TextView(context);
        LinearLayout.LayoutParams nameparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(nameparams);
        // Single-line text keeps the row height fixed, however long the name or description is.
        nameView.setSingleLine(true);
        nameView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        nameView.setTextColor(0xff333333);	//深灰色
        descBar.addView(nameView);
        //desc
        descView = new TextView(context);
        LinearLayout.LayoutParams descviewparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descviewparam.topMargin = DisplayUtil.dpToPx(context, 6.0f);
        descView.setLayoutParams(descviewparam);
        descView.setSingleLine(true);
        descView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        descView.setTextColor(0xff4d4d4d);
        descBar.addView(descView);
        ((LinearLayout)container).addView(descBar);

        //disable advertisement
        removeAdButton = new ImageButton(context);
        // The removal button is 33dp wide and as tall as the row, with 6dp margins.
        LinearLayout.LayoutParams removeparams = new LayoutParams(DisplayUtil.dpToPx(context, 33.0f), LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dpToPx(context, 6.0f);
        removeparams.setMargins(padding, padding, padding, padding);
        removeAdButton.setLayoutParams(removeparams);
        ((ImageButton) removeAdButton).setScaleType(ImageView.ScaleType.FIT_CENTER);
        removeAdButton.setBackgroundColor(0x00000000);
        removeAdButton.setPadding(0,0,0,0);

        // The decoded bitmap is shown through setImageBitmap, and the stream is closed when the
        // block exits.
        try (InputStream in = context.getAssets().open("resource/remove_ad8.png")) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            Drawable drawHH = new BitmapDrawable(getResources(), bm);
            drawHH.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            ((ImageButton) removeAdButton).setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }

        removeAdButton.setOnClickListener(new r(this));
        ((LinearLayout)container).addView(removeAdButton);

        addView(container);

        // The row starts hidden; the removal button is shown only when the boolean returned for
        // key pref_key_showremovead, queried with true as the second argument, is true.
        container.setVisibility(GONE);
        boolean showrmvad = a_2.b(context).a("pref_key_showremovead", true);
        removeAdButton.setVisibility(showrmvad ? VISIBLE : GONE);
    }

    private void buildImageBar(Context context) {
        // A FrameLayout stacks its children, so the close button added after the image is drawn
        // over it.
        closeBar = new FrameLayout(context);
        LayoutParams params = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        closeBar.setLayoutParams(params);

        //image
        imageView = new ImageView(context);
        FrameLayout.LayoutParams imageparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageparams);
        closeBar.addView(imageView);

        //close
        closeButton = new ImageButton(context);
        // The close button is 18dp wide, pinned to the right edge with 6dp side margins, and spans
        // the row height.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 18.0f), LayoutParams.MATCH_PARENT);
        closeParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        int padding = DisplayUtil.dpToPx(context, 6.0f);
        closeParams.setMargins(padding, 0, padding, 0);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundColor(0x00000000);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setPadding(0,0,0,0);
        try (InputStream in = context.getAssets().open("resource/close.png")) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            Drawable drawHH = new BitmapDrawable(getResources(), bm);
            drawHH.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            closeButton.setImageDrawable(drawHH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeBar.addView(closeButton);

        addView(closeBar);
        closeBar.setVisibility(GONE);

        // The button and the bar get separate listeners, so a tap on the clickable button is
        // handled by its own listener and not by the bar's.
        closeButton.setOnClickListener(new s(this));
        closeBar.setOnClickListener(new t(this));
    }



    private void buildTextBar(Context context) {
        textBar = new FrameLayout(context);
        LayoutParams params = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textBar.setLayoutParams(params);

        //text
        textView = new TextView(context);
        // The text fills the bar's width, so the right-aligned close button added next overlaps
        // its end.
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        textView.setTextColor(0xff333333);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 3dp on the sides and 1.5dp on top and bottom, converted to pixels.
        int hpad = DisplayUtil.dpToPx(context, 3.0f);
        int vpad = DisplayUtil.dpToPx(context, 1.5f);
        textView.setPadding(hpad, vpad, hpad, vpad);
        textBar.addView(textView);

        //close
        textCloseButton = new ImageButton(context);
        FrameLayout.LayoutParams TextcloseParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 18.0f), LayoutParams.MATCH_PARENT);
        TextcloseParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        int padding = DisplayUtil.dpToPx(context, 6.0f);
        TextcloseParams.setMargins(padding, 0, padding, 0);
        textCloseButton.setLayoutParams(TextcloseParams);
        textCloseButton.setBackgroundColor(0x00000000);
        textCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        textCloseButton.setPadding(0,0,0,0);
        try (InputStream in = context.getAssets().open("resource/close.png")) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            Drawable drawHH = new BitmapDrawable(getResources(), bm);
            drawHH.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            textCloseButton.setImageDrawable(drawHH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textBar.addView(textCloseButton);

        addView(textBar);
        textBar.setVisibility(GONE);

        // As in the image bar, the close button and the bar itself get separate listeners.
        textCloseButton.setOnClickListener(new u(this));
        textBar.setOnClickListener(new w(this));
    }

    // plays one of four enter animations, picked at random
    static void startRandomAnimation(NewBanner banner) {
        // Does nothing when animations are off; both constructors turn the flag on.
        if (banner.animationEnabled) {
            // Math.random is in [0,1), so type is 0 to 3; a draw of 0.62 gives 2.48, which
            // truncates to 2, the scale effect.
            int type = (int) (4.0 * Math.random());
            AnimationSet set = new AnimationSet(true);
            Animation animation;
            switch (type) {
                case 0:
                    // Slides in from one full own width to the left back to its resting place,
                    // with no vertical movement.
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    break;
                case 1:
                    // Built with the banner's current centre, so a banner not yet laid out passes
                    // 0 and 0.
                    animation = new CenteredAnimation(banner.getWidth() / 2, banner.getHeight() / 2);
                    break;
                case 2:
                    // Grows from nothing to full size around the banner's centre.
                    animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    break;
                default:
                    animation = new AlphaAnimation(0.0f, 1.0f);
                    break;
            }
            // Runs for two seconds; with fillAfter false the banner returns to its normal drawing
            // when the effect ends, which matches each effect's last frame.
            animation.setDuration(2000L);
            animation.setFillAfter(false);
            set.addAnimation(animation);
            banner.startAnimation(set);
            // When window params exist, their window animation style is set to the platform
            // translucent style; this only takes effect once the params are applied to a window.
            if (banner.windowParams != null) {
                banner.windowParams.windowAnimations = android.R.style.Animation_Translucent;
            }
        }
    }

    public final void dismiss() {

        // Set before the mode check, so it is true even when mode matches neither row.
        dismissed = true;
        // 1: image bar, 2: text bar
        if (mode == 1) {
            // The image view lets go of the bitmap before it is recycled so it never draws a
            // recycled bitmap; bitmap is then nulled so a second dismiss skips recycling.
            closeBar.setVisibility(GONE);
            imageView.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        } else if (mode == 2) {
            // The text row is only hidden, since it holds no bitmap to free.
            textBar.setVisibility(GONE);
        }
    }
}
