/*
 * Draws an LED-style sign on a SurfaceView: a background rectangle, message text, an optional
 * chequered border, a 40-by-24 grid of tile bitmaps on top and an optional photo that blinks in
 * over everything. A Led object holds the settings, and setLed only raises prepareFlag. The draw
 * thread then runs prepareDraw between frames to rebuild paints, sizes and bitmaps, and for each
 * frame it locks the canvas, recolours the paints, draws through drawLed and moves the text centre
 * with adjustMovement. The text is placed by its centre point, and switchingExtra selects the
 * current page. A small state machine starts the thread only when both the surface exists and
 * resume() has been called, and pause() or surface destruction stops it.
 */
package com.me.miniled3f.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.me.miniled3f.Const;
import com.me.miniled3f.Led;
import com.me.miniled3f.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * LED 객체를 시각화하는 클래스.
 */
public class LedView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Values compared against mLed.getBorderEffect(). Any value other than NONE shrinks the text
     * board and the background by one tile on every side.
     */
    public static final int BORDER_EFFECT_NONE = 0;
    public static final int BORDER_EFFECT_STOP = 1;
    public static final int BORDER_EFFECT_MOVING = 2;

    /**
     * Values compared against mLed.getShowingEffect() in changePaintEveryTick, which recolours the
     * paints on every frame.
     */
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_RAINBOW = 1;
    public static final int EFFECT_INVERSE = 2;
    public static final int EFFECT_STROBE = 3;

    /**
     * Values compared against mLed.getSwitchingType(). LEFT and RIGHT scroll the first line;
     * HORIZONTAL and VERTICAL stack all lines and sway them around the centre; the PAGE types
     * slide one line out while the next slides in.
     */
    public static final int SWITCHING_LEFT = 0;
    public static final int SWITCHING_RIGHT = 1;
    public static final int SWITCHING_HORIZONTAL = 2;
    public static final int SWITCHING_VERTICAL = 3;
    public static final int SWITCHING_PAGE_LEFT = 4;
    public static final int SWITCHING_PAGE_RIGHT = 5;
    public static final int SWITCHING_PAGE_UP = 6;
    public static final int SWITCHING_PAGE_DOWN = 7;

    /**
     * Replaced by setLed. Every draw and movement step reads its settings here on each frame, so a
     * changed value in the same object takes effect partly at once and fully only after the next
     * prepareDraw.
     */
    private Led mLed = new Led();

    private static final String tag = "examplesoft.LED3.LedView";

    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by start() and cleared by stop(), so there is at most one draw thread per view.
     */
    private LedDrawThread mLedDrawThread = null;

    /**
     * 시간과 각 스위칭 별 이동 좌표를 위한 상수
     */

    /**
     * 네온 스트로브의 깜빡임 주기 (ms)
     */
    private final int STROBE_INTERVAL = 300;
    /**
     * 한 페이지 별 최대 머무는 시간 (ms). 스위칭 속도로 나누어 사용함.
     */
    private final int PAGE_SHOWING_TIME_MAX = 500;
    /**
     * 움직임 상수
     */
    private final int MOVE_TO_LEFT = 0, MOVE_TO_RIGHT = 1;

    /**
     * LED 전광판 가로와 세로 타일 수
     */
    private final int horizontalNum = 40;
    /**
     * Grid size used for tile width and height, the cached tile rectangles and the border ring
     * walk.
     */
    private final int verticalNum = 24;
    /**
     * 여러 줄 텍스트의 경우 세로로 인접한 글자끼리 간격. 텍스트 높이에 대한 상대적 크기임.(getTextHeight() * lineSpacing)
     */
    private final float lineSpacing = 0.5f;

    /**
     * LED 문자 시각화를 위한 페인트 객체
     */
    private Paint bgPnt = new Paint();
    private Paint borderBgPnt1 = new Paint();
    private Paint borderBgPnt2 = new Paint();
    private Paint bitmapPnt = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPnt = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 배경 사각형 좌표. 렌더링 때마다 계산되지 않도록 prepareDraw()에서 미리 계산함
     */
    private float bgLeft;
    private float bgTop;
    private float bgRight;
    private float bgBottom;

    /**
     * 텍스트의 가운데 좌표. 텍스트 움직임 계산의 기준이 됨
     */
    private float textCenterX;
    private float textCenterY;
    /**
     * One grid cell, derived in onSizeChanged as the view size divided by the tile counts, for
     * example a 1000-pixel width divided by 40 gives 25.
     */
    private float tW; // TILE WIDTH
    private float tH; // TILE HEIGHT

    /**
     * 프레임 간 경과 시간과 페이지 멈춤 시간을 재기 위한 변수
     */
    private long now = 0;
    /**
     * last stays 0 until the first frame finishes, so that frame moves nothing; from then on it
     * holds the previous frame's start time.
     */
    private long last = 0;
    private long lastMoving = 0;

    /**
     * Milliseconds between the starts of the last two frames, used as the step factor in every
     * movement formula.
     */
    private int time;

    /**
     * Decoded with tileOpts in prepareDraw. The old bitmap is recycled first, and both bitmaps are
     * recycled again when the draw thread ends.
     */
    private Bitmap borderTile;
    private Bitmap tile;

    // 연산 줄여주기 위해서 fontMetrics 객체 가지고 있음
    private Paint.FontMetrics fontMetrics;
 
    private float msgsWidth; /* 텍스트의 총 길이 */
    private float msgsHeight; /* 텍스트의 총 높이 */
 
    /**
     * Scaled to fit inside the view, or null when the Led has no photo or decoding failed.
     */
    private Bitmap photo;
 
    private InputStream input;
    
    private BitmapFactory.Options opts;
    
    private BitmapFactory.Options tileOpts;
	
	/**
	 * Written by setLed/start on the caller's thread and read by the draw thread, hence volatile.
	 * A true value makes the next frame run prepareDraw first.
	 */
	private volatile boolean prepareFlag = false;
	
    /**
     *  객체 초기화
     */
	public LedView(Context context) {
        super(context);
        init();
    }
    public LedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Registers this view for surface callbacks, which drive the state machine further down.
     */
    private void init(){
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
    }

    /**
     * 타일 크기를 계산하고 배경 타일을 타일 크기에 맞게 디코딩하기 위한 옵션 세팅
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        
        // Tiles may be non-square because width and height are divided separately.
        tW = (float) w / horizontalNum;
        tH = (float) h / verticalNum;
        
        // tileOpts is built only on the first size change, so later size changes keep that first
        // sample size. The decode fills its out dimensions, which calculateInSampleSize reads.
        if(tileOpts == null) {
        	tileOpts = new BitmapFactory.Options();
        	BitmapFactory.decodeResource(getResources(), R.drawable.play_outsideshape01, tileOpts);
        	tileOpts.inSampleSize = Const.calculateInSampleSize(tileOpts, w / horizontalNum, h
                    / verticalNum);
        }
    }

    /**
     * The area the text may fill. With a border it loses one tile on each side, for example 1000 -
     * 2 × 25 = 950.
     */
    private float getTextBoardWidth () {
        return mLed.getBorderEffect() == BORDER_EFFECT_NONE ? getWidth() : getWidth() - tW
                * 2.0f;
    }

    private float getTextBoardHeight () {
        return mLed.getBorderEffect() == BORDER_EFFECT_NONE ? getHeight() : getHeight() - tH
                * 2.0f;
    }

    private String[] msgs;

    /**
     * Splits on newlines. A null message, or one of line breaks alone (which splits into no
     * lines), becomes a single empty line, so the message count is never 0 and the modulo
     * operations below stay valid.
     */
    private void refreshMsgs () {
        if (mLed.getMessage() != null) {
            msgs = mLed.getMessage().split(String.valueOf(Const.endLine));
        }
        if (mLed.getMessage() == null || msgs.length == 0) {
            msgs = new String[1];
            msgs[0] = "";
        }
    }

    /**
     * Splits the message lazily on first use. After that the lines are reread only by refreshMsgs
     * in prepareDraw.
     */
    private String[] getMsg () {
        if (msgs == null) {
            refreshMsgs();
        }
        return msgs;
    }

    private int getMessageNum () {
        return getMsg().length;
    }

    /**
     *  그리기 전에 LED 설정에 맞게 페인트, 좌표, 비트맵을 준비하는 함수
     */
    
    private synchronized void prepareDraw() {
        // Before the first layout the size is 0, and nothing is prepared; prepareFlag is already
        // cleared by then, so a later setLed or start is needed to prepare again.
        if(getWidth() > 0 && getHeight() > 0) {
        refreshMsgs();

        bgPnt.setColor(Const.color[mLed.getBackgroundColor()]);
        bgLeft = 0;
        bgTop = 0;
        bgRight = getWidth();
        bgBottom = getHeight();
        // Matches getTextBoardWidth/Height, so the coloured background only covers the area inside
        // the border ring.
        if (mLed.getBorderEffect() != BORDER_EFFECT_NONE) {
            bgLeft += tW;
            bgTop += tH;
            bgRight -= tW;
            bgBottom -= tH;
        }

        // A typeface file that fails to load is ignored, and the paint keeps whatever typeface it
        // had before.
        if (mLed.getTypeface() == null) {
            textPnt.setTypeface(Typeface.create((String) null, Typeface.NORMAL));
        } else {
          
            try {
                textPnt.setTypeface(Typeface.createFromFile(mLed.getTypeface()));
            } catch (RuntimeException e) {
                
            }
        }
        textPnt.setColor(Const.color[mLed.getTextColor()]);
        // The text size must be fixed before fontMetrics, msgsWidth and msgsHeight are read below,
        // since all three depend on it.
        textPnt.setTextSize(getMatchedTextSizeToView(textPnt));
        fontMetrics = textPnt.getFontMetrics();
        msgsWidth = textPnt.measureText(getMaxLengthMsg());
        // All lines plus the gaps between them, for example three lines of height 100 with spacing
        // 0.5: 300 + 100 = 400.
        msgsHeight = getTextHeight() * getMessageNum() + getTextHeight() * lineSpacing
                * (getMessageNum() - 1);

        // 텍스트 시작 좌표 설정
        switch (mLed.getSwitchingType()) {
            // Only one centre coordinate is reset per type; the other keeps its last value until
            // movement or a page change sets it.
            case SWITCHING_LEFT:
            case SWITCHING_RIGHT:
                textCenterY = getHeight() / 2;
                break;
            case SWITCHING_PAGE_LEFT:
            case SWITCHING_PAGE_RIGHT:
            case SWITCHING_HORIZONTAL:
                textCenterY = getHeight() / 2;
                break;
            case SWITCHING_VERTICAL:
            case SWITCHING_PAGE_UP:
            case SWITCHING_PAGE_DOWN:
                textCenterX = getWidth() / 2;
                break;
        }

        // Each Const.borderColor entry supplies the two colours of the border chequer.
        borderBgPnt1.setColor(Const.borderColor[mLed.getBorderColor()][0]);
        borderBgPnt2.setColor(Const.borderColor[mLed.getBorderColor()][1]);
        // The old bitmaps are recycled before being replaced. drawTileCover checks isRecycled, so
        // a frame can never draw a freed bitmap.
        if (borderTile!=null)
        	borderTile.recycle();
        borderTile= BitmapFactory.decodeResource(getResources(),
                Const.borderTile[mLed.getBackgroundTile()], tileOpts);
        if (tile!=null)
        	tile.recycle();
        tile = BitmapFactory.decodeResource(getResources(), Const.tile[mLed.getBackgroundTile()],
        		tileOpts);

        // With a photo set, the old photo is released, then the image is decoded twice from its
        // content URI.
        if (mLed.getPhoto() != null) {
            try {
                if (photo != null && !photo.isRecycled()) {
                    photo.recycle();
                }
                photo = null;
                input = getContext().getContentResolver().openInputStream(
                        Uri.parse(mLed.getPhoto()));

                // The first pass reads only the image dimensions, so calculateInSampleSize can
                // choose a subsampling factor for the view size without loading the full image.
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, opts);

                opts.inSampleSize = Const.calculateInSampleSize(opts, getWidth(), getHeight());
                input.close();
                // The bounds pass has consumed the stream, so the URI is opened again for the real
                // decode.
                input = getContext().getContentResolver().openInputStream(
                        Uri.parse(mLed.getPhoto()));
                opts.inJustDecodeBounds = false;
                photo = BitmapFactory.decodeStream(input, null, opts);
                if (photo == null)
                    throw new IOException("not an image: " + mLed.getPhoto());
                
                Log.d(tag, "width:" + getWidth() + " height:" + getHeight());
                // Scales to the tighter side so the whole image fits. For a 1000×500 view and a
                // 400×400 image, 1000/400 = 2.5 > 500/400 = 1.25, so the photo becomes 500 high
                // and 400 × 500 / 400 = 500 wide, and drawLed centres it at x = 250.
                if(((float)getWidth()) / opts.outWidth > (float)getHeight() / opts.outHeight) {
                	
                	photo = Bitmap.createScaledBitmap(photo, (int)(((float)opts.outWidth) * getHeight() / opts.outHeight), getHeight(), false);
                } else {
                	photo = Bitmap.createScaledBitmap(photo, getWidth(), (int)(((float)opts.outHeight) * getWidth() / opts.outWidth), false);
               
                }
                input.close();
                

            } catch (FileNotFoundException e) {
                Log.e(tag, "FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(tag, "IOException");
                e.printStackTrace();
            } finally {
                try {
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                }
            }
        } else {
            // Without a photo, any earlier one is released, and drawLed skips the photo layer.
            if (photo != null && !photo.isRecycled()) {
                photo.recycle();
            }
            photo = null;
        }
        }
    }

    /**
     * Only marks the settings dirty. The draw thread applies them before its next frame.
     */
    public void onLedChange(){
    	prepareFlag = true;
    }
    

    /**
     * Returns true and false in alternating blocks of term milliseconds of wall-clock time. For
     * term 300 at 1000 ms, 1000 / 300 = 3 is odd, so the result is false. A term of 0 throws
     * inside and yields true.
     */
    private static boolean toggleEvery(int term) {
        boolean flag = true;
        try {
            flag = (System.currentTimeMillis() / term) % 2 == 0;
        } catch (ArithmeticException e){
            // term == 0일 때 그냥 flag == true인 상태로 리턴
        }
        return flag;
    }

    /**
     * 텍스트의 위치에 맞게 캔버스에 그려줌
     * 
     * @param canvas Canvas 객체
     */
    public synchronized void drawLed (Canvas canvas) {
        // Layers are painted in order: background, text, border chequer, tile grid, then the photo
        // over everything.
        canvas.drawRect(bgLeft, bgTop, bgRight, bgBottom, bgPnt);

        // draw Text
        if (textPnt.getColor() != bgPnt.getColor()) {
            // Equal colours mean the text would be invisible, which is the strobe's off phase, so
            // no text is drawn.
            switch (mLed.getSwitchingType()) {
                case SWITCHING_LEFT:
                case SWITCHING_RIGHT:
                    // Scrolling types show only the first line, centred on textCenterX. The
                    // baseline sits half a text height below the centre.
                    canvas.drawText(getMsg()[0], textCenterX - textPnt.measureText(getMsg()[0])
                            / 2.0f, textCenterY + getTextHeight() / 2.0f, textPnt);
                    break;
                case SWITCHING_HORIZONTAL:
                case SWITCHING_VERTICAL:
                    // Stacked lines start at the block's top. Line i has its baseline at top + h ×
                    // (i + 1) + h × lineSpacing × i, for example h = 100 and i = 1 gives top +
                    // 250.
                    float top = textCenterY - msgsHeight / 2;
                    for (int i = 0; i < getMessageNum(); i++) {
                        canvas.drawText(getMsg()[i], textCenterX
                                - textPnt.measureText(getMsg()[i]) / 2.0f, top + getTextHeight()
                                * (i + 1) + (i > 0 ? (getTextHeight() * lineSpacing) * i : 0),
                                textPnt);
                    }
                    break;
                default:
                    // The page types draw the current line, msgs[switchingExtra mod count], at the
                    // centre. A second line is drawn one board width or height away, so it arrives
                    // at the centre just as the current one reaches pageMoveTo's limit.
                    canvas.drawText(getMsg()[switchingExtra % getMessageNum()]/*
                                                                               * * 현재 출력되는 텍스트 문자열
                                                                               */, textCenterX
                            - textPnt.measureText(getMsg()[switchingExtra % getMessageNum()])
                            / 2.0f, textCenterY + getTextHeight() / 2.0f, textPnt);
                    switch (mLed.getSwitchingType()) {
                        case SWITCHING_PAGE_LEFT:
                            // The next line waits one board width to the right while the current
                            // line moves left.
                            canvas.drawText(getMsg()[(switchingExtra + 1) % getMessageNum()]/*
                                                                                             * * 다음에
                                                                                             * 출력될
                                                                                             * 텍스트
                                                                                             * 문자열
                                                                                             */,
                                    textCenterX + getTextBoardWidth()
                                            - textPnt.measureText(getMsg()[(switchingExtra + 1)
                                                    % getMessageNum()]) / 2.0f, textCenterY
                                            + getTextHeight() / 2.0f, textPnt);
                            break;
                        case SWITCHING_PAGE_RIGHT:
                            canvas.drawText(getMsg()[(switchingExtra + 1) % getMessageNum()]/*
                                                                                             * * 다음에
                                                                                             * 출력될
                                                                                             * 텍스트
                                                                                             * 문자열
                                                                                             */,
                                    textCenterX - getTextBoardWidth()
                                            - textPnt.measureText(getMsg()[(switchingExtra + 1)
                                                    % getMessageNum()]) / 2.0f, textCenterY
                                            + getTextHeight() / 2.0f, textPnt);
                            break;
                        case SWITCHING_PAGE_UP:
                            canvas.drawText(getMsg()[(switchingExtra + 1) % getMessageNum()]/*
                                                                                             * * 다음에
                                                                                             * 출력될
                                                                                             * 텍스트
                                                                                             * 문자열
                                                                                             */,
                                    textCenterX
                                            - textPnt.measureText(getMsg()[(switchingExtra + 1)
                                                    % getMessageNum()]) / 2.0f, textCenterY
                                            + getTextHeight() / 2.0f + getTextBoardHeight(),
                                    textPnt);
                            break;
                        case SWITCHING_PAGE_DOWN:
                            canvas.drawText(getMsg()[(switchingExtra + 1) % getMessageNum()]/*
                                                                                             * * 다음에
                                                                                             * 출력될
                                                                                             * 텍스트
                                                                                             * 문자열
                                                                                             */,
                                    textCenterX
                                            - textPnt.measureText(getMsg()[(switchingExtra + 1)
                                                    % getMessageNum()]) / 2.0f, textCenterY
                                            + getTextHeight() / 2.0f - getTextBoardHeight(),
                                    textPnt);
                            break;
                    }
                    break;
            }
        }

        // draw borderBg
        switch (mLed.getBorderEffect()) {
            // A fixed chequer of the two border colours.
            case BORDER_EFFECT_STOP:
                drawBorderBackground(canvas, borderBgPnt1, borderBgPnt2);
                break;
            // Swapping the two paints every 300 ms makes the chequer seem to march around the
            // ring.
            case BORDER_EFFECT_MOVING:
                if (toggleEvery(STROBE_INTERVAL)) { // blink every 300ms
                    drawBorderBackground(canvas, borderBgPnt1, borderBgPnt2);
                } else {
                    drawBorderBackground(canvas, borderBgPnt2, borderBgPnt1);
                }
                break;
            default:
                break;
        }

        // draw deco tiles
        drawTileCover(canvas, tile, borderTile);

        // draw picture
        if (photo != null
                && toggleEvery((int) Const.fitMinMax(mLed.getPhotoTime(), STROBE_INTERVAL, 5000.0f))) {
            // While the photo's phase is on, it covers the whole sign on a black fill. The phase
            // length is the Led's photo time passed through Const.fitMinMax with bounds
            // STROBE_INTERVAL and 5000.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(photo, (getWidth() - photo.getWidth()) / 2.0f,
                    (getHeight() - photo.getHeight()) / 2, bitmapPnt);
        }
    }

    /**
     *  크기에 맞는 텍스트 설정하기위한 메서드.
     * @param textPaint 크기를 맞출 텍스트 페인트 객체
     * @return 스위칭 종류와 텍스트 크기 설정에 맞는 텍스트사이즈 return
     */
    private float getMatchedTextSizeToView (Paint textPaint) {
        // Works by ratio. Width and height of text grow linearly with the paint's current size, so
        // scaling that size by board / measured gives the size that fills the board, whatever the
        // starting size.
        String s = getMaxLengthMsg();
        fontMetrics = textPnt.getFontMetrics();

        float textEffectiveWidth = textPaint.measureText(s);
        float textEffectiveHeight = getTextHeight();
        // t1 fills the board width with the longest line, and t2 fills its height with one line.
        // An empty line measures 0 wide, so t1 becomes Infinity and Math.min picks t2.
        float t1 = textPaint.getTextSize() * getTextBoardWidth() / textEffectiveWidth;
        float t2 = textPaint.getTextSize() * getTextBoardHeight() / textEffectiveHeight;
        // Stacked lines share the height. For three lines, t2 is divided by 3 + 2 × 0.5 = 4.
        if (getMessageNum() > 1
                && (mLed.getSwitchingType() == SWITCHING_HORIZONTAL || mLed
                        .getSwitchingType() == SWITCHING_VERTICAL)) {
            t2 /= (getMessageNum() + (getMessageNum() - 1) * lineSpacing);
        }

        // The Led's text size scales the fitted size. Stacked types use the smaller of both fits
        // with upper bound Const.textMaxSize. Page types use the smaller fit with upper bound 1.0.
        // Scrolling types use only the height fit, since their width is unbounded.
        return (mLed.getSwitchingType() == SWITCHING_HORIZONTAL || mLed.getSwitchingType() == SWITCHING_VERTICAL) ? Const
                .fitMinMax(mLed.getTextSize(), Const.textMinSize, Const.textMaxSize) * Math.min(t2, t1) : (mLed
                .getSwitchingType() == SWITCHING_PAGE_UP
                || mLed.getSwitchingType() == SWITCHING_PAGE_DOWN
                || mLed.getSwitchingType() == SWITCHING_PAGE_LEFT || mLed
                .getSwitchingType() == SWITCHING_PAGE_RIGHT) ? Const.fitMinMax(
                mLed.getTextSize(), Const.textMinSize, 1.0f) * Math.min(t2, t1) : Const.fitMinMax(
                mLed.getTextSize(), Const.textMinSize, 1.0f) * t2;
    }

    /**
     * The ascent's magnitude less the descent, taken from fontMetrics. It must be called only
     * after prepareDraw or getMatchedTextSizeToView has set them.
     */
    private float getTextHeight () {
        return -fontMetrics.ascent + -fontMetrics.descent;
    }

    /**
     * 
     * @return 줄바꿈 적용 메시지에서 그 중 가장 길이가 긴 메시지를 반환
     */
    private String getMaxLengthMsg () {
        // Compares rendered widths with the current paint, not character counts. On ties the
        // earlier line wins.
        String[] strArray = getMsg();
        int maxIndex = 0;
        for (int i = 1; i < getMessageNum(); i++) {
            if (textPnt.measureText(strArray[maxIndex]) < textPnt.measureText(strArray[i])) {
                maxIndex = i;
            }
        }
        return strArray[maxIndex];
    }

    /**
     * Tile rectangles are built on the first draw from the tW and tH at that time, and are not
     * rebuilt after that.
     */
    private RectF[][] coord=null;
    
    private void drawTileCover(Canvas canvas, Bitmap tile, Bitmap borderTile) {
    	// Returns while prepareDraw is swapping tiles, and a recycled bitmap is never drawn.
    	if(tile.isRecycled() || borderTile.isRecycled())
    		return;
    	if (coord==null){
    		coord = new RectF[verticalNum][horizontalNum];
    		for(int i = 0; i < verticalNum; i++) {
    			for(int j = 0; j < horizontalNum; j++) {
    				coord[i][j]=new RectF(j * tW, i * tH, j * tW
                        + tW, i * tH + tH);
    			}
    		}
    	}
        // With a border, the outer ring of cells gets the border tile and all other cells the
        // plain tile.
        for(int i = 0; i < verticalNum; i++) {
            for(int j = 0; j < horizontalNum; j++) {
                if (mLed.getBorderEffect() != BORDER_EFFECT_NONE
                        && (i == 0 || i == verticalNum - 1 || j == 0 || j == horizontalNum - 1))
                {
                    canvas.drawBitmap(borderTile, null, coord[i][j], bitmapPnt);
                } else {
                    canvas.drawBitmap(tile, null, coord[i][j], bitmapPnt);
                }
            }
        }
    }

    /**
     * Walks the ring in four runs, each stopping one cell short of the next corner, so each of its
     * 23 + 39 + 23 + 39 = 124 cells is painted exactly once.
     */
    private void drawBorderBackground (Canvas canvas, Paint pnt1, Paint pnt2) {
        if (mLed.getBorderEffect() == BORDER_EFFECT_NONE)
            return;

        // top-left --> left-bottom
        for (int i = 0, j = 0; i < verticalNum - 1; i++) {
            // The colour alternates on the parity of row plus column, which gives a chequer that
            // also holds across the corners.
            canvas.drawRect(j * tW, i * tH, j * tW + tW,
                    i * tH + tH, (i + j) % 2 == 0 ? pnt1 : pnt2);
        }

        // left-bottom --> bottom-right
        for (int i = verticalNum - 1, j = 0; j < horizontalNum - 1; j++) {
            canvas.drawRect(j * tW, i * tH, j * tW + tW,
                    i * tH + tH, (i + j) % 2 == 0 ? pnt1 : pnt2);
        }

        // bottom-right --> right-top
        for (int i = verticalNum - 1, j = horizontalNum - 1; i > 0; i--) {
            canvas.drawRect(j * tW, i * tH, j * tW + tW,
                    i * tH + tH, (i + j) % 2 == 0 ? pnt1 : pnt2);
        }

        // right-top --> top-left
        for (int i = 0, j = horizontalNum - 1; j > 0; j--) {
            canvas.drawRect(j * tW, i * tH, j * tW + tW,
                    i * tH + tH, (i + j) % 2 == 0 ? pnt1 : pnt2);
        }
    }

    /**
     * LED 를 주기적으로 그리는 스레드. 텍스트 위치는 텍스트의 시작 x 좌표(텍스트의 가장 왼쪽)가 아닌
     * 텍스트의 가운데 좌표(textCenterX, textCenterY)로 계산한다.
     */
    public class LedDrawThread extends Thread {

        private Canvas canvas;

        /**
         * As a daemon, the thread does not keep the process alive on its own.
         */
        public LedDrawThread(){
            setDaemon(true);
        }

        public void run () {
            try {
                // The loop checks the interrupt flag once per frame. stop() interrupts it and then
                // waits for it to end.
                while (!isInterrupted()) {
                	
                    // prepareDraw runs on this thread between frames, so bitmaps and paints are
                    // swapped only while nothing is drawing them.
                    // The flag is cleared before preparing, so a change made meanwhile is prepared
                    // on the next frame.
                    if(prepareFlag){
                    	prepareFlag = false;
                    	prepareDraw();
                    }
                    // The canvas is locked after preparation, so bitmap decoding never holds the
                    // surface locked.
                    canvas = mSurfaceHolder.lockCanvas();
                    try {

                        now = System.currentTimeMillis();
                        // On the first frame time stays at its earlier value, and movement code
                        // guarded by last != 0 skips the step.
                        if (last != 0) {
                            time = (int) (now - last);
                        }

                        changePaintEveryTick();
                    
                        // A pending snapshot request takes this frame. It is rendered into a
                        // view-sized RGB_565 bitmap, handed to the Handler as msg.obj, and the
                        // screen canvas is posted without new drawing.
                        if (mSnapshotListener != null) {
                        
                            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                                    Bitmap.Config.RGB_565);
                            drawLed(new Canvas(bitmap));
                            Message msg = new Message();
                            msg.obj = bitmap;
                            mSnapshotListener.sendMessage(msg);
                            // Cleared after sending, so each request yields exactly one bitmap.
                            mSnapshotListener = null;
                        } else {
                            drawLed(canvas);
                        }
                    
                        // Movement follows the drawing, so a frame shows positions computed on the
                        // previous frame.
                        adjustMovement();

                        last = now;
                    } finally {
                        // The canvas goes back even when a frame throws; there is none to give
                        // back when the surface had none to lend.
                        if (canvas != null)
                            mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            } catch (NullPointerException e) {
                // Any runtime failure ends the loop and calls stop() from this thread. stop()
                // skips the join in that case.
                Log.e(tag, "draw thread stopped", e);
                LedView.this.stop();
            } catch (RuntimeException e) {
            	Log.e(tag, "draw thread stopped", e);
            	LedView.this.stop();
            }
            // Bitmaps are released only after the loop has exited, so no frame uses them
            // afterwards.
            if(borderTile!=null && !borderTile.isRecycled())
            	borderTile.recycle();
            if(tile!=null && !tile.isRecycled())
            	tile.recycle();
            if(photo!=null && !photo.isRecycled())
            	photo.recycle();
        }

        private void changePaintEveryTick () {
            // The colour index advances every 300 ms. At 1000 ms it is 1000 / 300 = 3 modulo the
            // palette length.
            if (mLed.getShowingEffect() == EFFECT_RAINBOW) {
                textPnt.setColor(Const.rainbow[(int) (System.currentTimeMillis() / STROBE_INTERVAL)
                        % Const.rainbow.length]);
            } else if (mLed.getShowingEffect() == EFFECT_STROBE && toggleEvery(STROBE_INTERVAL)) {
                // Strobe gives the text the background's colour, so the text vanishes in turns.
                textPnt.setColor(Const.color[mLed.getBackgroundColor()]);
            } else if(mLed.getShowingEffect() == EFFECT_INVERSE && toggleEvery(STROBE_INTERVAL)) {
            	// The inverse effect swaps the colours of text and background in alternate 300 ms
            	// phases.
            	bgPnt.setColor(Const.color[mLed.getTextColor()]);
            	textPnt.setColor(Const.color[mLed.getBackgroundColor()]);
            }else {
            	bgPnt.setColor(Const.color[mLed.getBackgroundColor()]);
                textPnt.setColor(Const.color[mLed.getTextColor()]);
            }
        }

        /**
         * Moves the text centre by elapsed time. Speeds are scaled by view width, so they stay the
         * same in widths per second on any screen.
         */
        private void adjustMovement () {
            switch (mLed.getSwitchingType()) {
                case SWITCHING_LEFT:
                    // The step is switchingTime view widths per second. For time = 20,
                    // switchingTime = 1 and width 1000, the text moves 20 pixels.
                    if (last != 0) {
                        textCenterX -= time * mLed.getSwitchingTime() * getWidth() / 1000.0f;
                    }
                    // Wraps once the text has fully left the left edge, and re-enters fully hidden
                    // on the right. For width 1000 and msgsWidth 400, the wrap happens below −200
                    // and resets to 1200.
                    if (textCenterX < -msgsWidth / 2) {
                        textCenterX = getWidth() + msgsWidth / 2;
                    }
                    break;
                case SWITCHING_RIGHT:
                    if (last != 0) {
                        textCenterX += time * mLed.getSwitchingTime() * getWidth() / 1000.0f;
                    }
                    if (textCenterX > getWidth() + msgsWidth / 2) {
                        textCenterX = -msgsWidth / 2;
                    }
                    break;

                case SWITCHING_HORIZONTAL:
                    // In this mode switchingExtra is a direction flag, not a page: 1 moves right
                    // and 0 moves left. Half the scroll speed is used.
                    if (last != 0) {
                        if (switchingExtra == 1) {
                            textCenterX += time * mLed.getSwitchingTime() * getWidth() / 2.0f
                                    / 1000.0f;
                        } else {
                            textCenterX -= time * mLed.getSwitchingTime() * getWidth() / 2.0f
                                    / 1000.0f;
                        }
                    }

                    // The sway is bounded to a third of a space's width on either side of the
                    // centre. Hitting a bound clamps the centre there and reverses the direction.
                    if (textCenterX > getWidth() / 2 + textPnt.measureText(" ") / 3.0f) {
                        textCenterX = getWidth() / 2 + textPnt.measureText(" ") / 3.0f;
                        switchingExtra = 0;
                    } else if (textCenterX < getWidth() / 2 - textPnt.measureText(" ") / 3.0f) {
                        textCenterX = getWidth() / 2 - textPnt.measureText(" ") / 3.0f;
                        switchingExtra = 1;
                    }

                    break;

                // Like HORIZONTAL, but on the y axis. The step is still derived from the view
                // width.
                case SWITCHING_VERTICAL:
                    if (last != 0) {
                        if (switchingExtra == 1) {
                            textCenterY += time * mLed.getSwitchingTime() * getWidth() / 2.0f
                                    / 1000.0f;
                        } else {
                            textCenterY -= time * mLed.getSwitchingTime() * getWidth() / 2.0f
                                    / 1000.0f;
                        }
                    }

                    if (textCenterY > getHeight() / 2 + textPnt.measureText(" ") / 3.0f) {
                        textCenterY = getHeight() / 2 + textPnt.measureText(" ") / 3.0f;
                        switchingExtra = 0;
                    } else if (textCenterY < getHeight() / 2 - textPnt.measureText(" ") / 3.0f) {
                        textCenterY = getHeight() / 2 - textPnt.measureText(" ") / 3.0f;
                        switchingExtra = 1;
                    }
                    break;
                case SWITCHING_PAGE_LEFT:
                    // For width 1000 and no border, the limit is 500 − 1000 = −500. When the
                    // current line reaches it, the next line, drawn one board width to its right,
                    // sits at 500, the centre.
                    pageMoveTo(-1, 0, getWidth() / 2 - getTextBoardWidth());
                    break;
                case SWITCHING_PAGE_RIGHT:
                    pageMoveTo(MOVE_TO_RIGHT, 0, getWidth() / 2 + getTextBoardWidth());
                    break;
                case SWITCHING_PAGE_UP:
                    pageMoveTo(0, -1, getHeight() / 2 - getTextBoardHeight());
                    break;
                case SWITCHING_PAGE_DOWN:
                    pageMoveTo(0, 1, getHeight() / 2 + getTextBoardHeight());
                    break;
            }
        }

        /**
         * Page up, down, left, right 를 한 곳에서 관리하기 위해 만든 함수.
         * 
         * @param x X축 방향성 결정. 0이면 미이동 (상하 이동)
         * @param y Y축 방향성 결정. 0이면 미이동 (좌우 이동)
         * @param limit 스위칭 완료 판단 기준
         */
        private void pageMoveTo (int x, int y, float limit) {
        	// After a page change, the line rests at the centre for PAGE_SHOWING_TIME_MAX /
        	// switchingTime ms, for example 250 ms at speed 2. After that it moves two view widths
        	// per second on the chosen axis.
        	if (lastMoving == 0 || (now - lastMoving) > PAGE_SHOWING_TIME_MAX / mLed.getSwitchingTime()) {
                textCenterX += time * getWidth() * 2 / 1000.0f * x;
                textCenterY += time * getWidth() * 2 / 1000.0f * y;
            }

            // Crossing the limit in the direction of travel advances to the next line and wraps
            // past the last one. Any other frame returns here without a reset.
            if (x > 0 && (textCenterX > limit)) {
                switchingExtra = (switchingExtra + 1) % getMessageNum();
            } else if (x < 0 && (textCenterX < limit)) {
                switchingExtra = (switchingExtra + 1) % getMessageNum();
            } else if (y > 0 && (textCenterY > limit)) {
            	switchingExtra = (switchingExtra + 1) % getMessageNum();
            } else if (y < 0 && (textCenterY < limit)) {
                switchingExtra = (switchingExtra + 1) % getMessageNum();
            } else {
                return;
            }

            // 새로운 페이지 준비하기(텍스트 가운데 좌표 설정)
            textCenterX = getWidth() / 2;
            // The new current line restarts at the centre, where drawLed had already been showing
            // it as the incoming line.
            textCenterY = getHeight() / 2;
            // Starts the resting time for the new page.
            lastMoving = now;
        }
    }

    /**
     * Declares the shape of a callback for a finished snapshot bitmap. requestSnapshot itself
     * takes a Handler, which receives the bitmap as msg.obj.
     */
    public interface SnapshotListener {
        void onComplete(Bitmap bitmap);
    }

    /**
     * Shared between modes: the current line index for page types, and a direction flag for
     * HORIZONTAL and VERTICAL.
     */
    private int switchingExtra;

    /**
     * A pending snapshot target. It is set from any thread and cleared by the draw thread after
     * one delivery.
     */
    private Handler mSnapshotListener = null;

    public void requestSnapshot (Handler listener) {
        mSnapshotListener = listener;
    }

	/**
	 * Replaces the settings object and schedules a full prepareDraw on the draw thread.
	 */
	public void setLed(Led l) {
        mLed = l;
        onLedChange();
    }

    public Led getLed() {
        return mLed;
    }

    ////////////////////////////////////////////////////여기서부터 엑티비티 라이프 사이클
    
    
    private void start(){
    	// The new thread's first frame prepares the paints and bitmaps before drawing.
    	prepareFlag = true;
    	mLedDrawThread = new LedDrawThread();
        mLedDrawThread.start();
    	
    }
    /**
     * The field is cleared before the join, so a nested stop() call finds no thread to stop.
     */
    private void stop(){
    	if(mLedDrawThread != null){
    		LedDrawThread thread = mLedDrawThread;
    		thread.interrupt();
    		mLedDrawThread = null;
    		// Waits until the thread has left its frame, so that a new one never runs beside it;
    		// the thread itself, stopping on an error, has nothing to wait for.
    		if (thread != Thread.currentThread()) {
    			try {
    				thread.join();
    			} catch (InterruptedException e) {
    				Thread.currentThread().interrupt();
    			}
    		}
    	}
    }

    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	/**
	 * Lifecycle state. Surface creation and resume() both have to happen, in either order, before
	 * the state reaches NORMAL and drawing starts.
	 */
	private int state=STATE_NOT_INITIALIZED;
    private static final int STATE_NOT_INITIALIZED=0;
    private static final int STATE_SURFACE_CREATED=1;
    private static final int STATE_RESUMED=2;
    private static final int STATE_PAUSED=3;
    private static final int STATE_NORMAL=4;
    private static final int STATE_DESTROYED=5;
    
    private static final boolean DEBUG=false;

	/**
	 * Called on a new or recreated surface. If resume() already came first, the view goes straight
	 * to NORMAL and starts drawing.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		switch(state){
		case STATE_NOT_INITIALIZED: case STATE_DESTROYED: // new instance
			setState(STATE_SURFACE_CREATED);
			break;
		case STATE_RESUMED: //normally it will called once you resume the activity.
			setState(STATE_NORMAL);
			break;
		default: //something wrong
			break;
		}
	}	
	
	/**
	 * After a pause the surface still exists, so resuming goes straight to NORMAL. After a destroy
	 * it waits for surfaceCreated.
	 */
	public void resume(){
		switch(state){
		case STATE_NOT_INITIALIZED: case STATE_DESTROYED: // new instance
			setState(STATE_RESUMED);
			break;
		case STATE_SURFACE_CREATED:
			setState(STATE_NORMAL); 
			break;
		case STATE_PAUSED: // normally it will called once you resume the activity.
			setState(STATE_NORMAL);
			break;
		default: //something wrong
			break;
		}
	}
	

	/**
	 * From NORMAL the thread is stopped and joined, so it no longer draws to the surface. A
	 * surface destroyed while paused needs no stop.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		switch(state){
		case STATE_PAUSED:
			setState(STATE_DESTROYED);
			break;
		case STATE_NORMAL:
			stop();
			setState(STATE_DESTROYED);
			break;
		default: // something wrong
			break;
		}
	}
	
	/**
	 * The state is set before stop(), and only a running view (NORMAL) pauses; other states are
	 * left unchanged.
	 */
	public void pause(){
		switch(state){
		case STATE_NORMAL:
			setState(STATE_PAUSED);
			stop();
			break;
		default: // something wrong
			break;
		}
	}
	
	/**
	 * Entering NORMAL is the only transition with a side effect: it starts a new draw thread.
	 */
	private void setState(int i) {
		state = i;
		switch(state){
		case STATE_SURFACE_CREATED: //first time
			break;
		case STATE_RESUMED: // after killing the activity, and it back
			break;
		case STATE_PAUSED:
			break;
		case STATE_NORMAL:
			start();
			break;
		default:
		}
	}
}
