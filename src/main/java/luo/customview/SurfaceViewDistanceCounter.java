package luo.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.Logger;

import java.text.DecimalFormat;

/**
 * Displays the distance since the last reset as a rolling digit counter.
 */
public class SurfaceViewDistanceCounter extends SurfaceView implements SurfaceHolder.Callback {
	/** width of view */
	public float width;
	/** height of view */
	public float height;
	/** scale of the bitmap */
	public float scale = 1;
	/** current background */
	public Bitmap background;
	/** bitmap used to draw glossy mask */
	public Bitmap gloss;
	/** concatenated bitmap of number */
	public Bitmap numbers;
	/** used to format the distance */
	public DecimalFormat decimalFormat = new DecimalFormat();
	/** surfaceHolder used to get canvas */
	public SurfaceHolder holder;
	/** canvas used to draw on */
	public Canvas canvas;
	/** scale paint the canvas */
	public Paint paint;
	/** draw the scaled bitmap with stable quality */
	public PaintFlagsDrawFilter drawFilter;
	/** distance to display */
	public float distance;
	/** distance shown on the screen */
	public float shownDistance = 0;
	/** previousShownDistance used in animation */
	public float previousShownDistance = 0;
	/** whether the counter is reset on the next frame */
	public boolean needsReset = true;

	/**
	 * Number of digits each slot scrolls during one animation cycle.
	 */
	public int digitSlot1 ,digitSlot2 ,digitSlot3 ,digitSlot4, digitSlot5;

	/* indicate the current digits in each slot. */
	public int currentTenths=0, currentOnes=0, currentTens=0, currentHundreds=0, currentThousands=0;
	/* digits of the previously shown distance */
	public int lastTenths=0, lastOnes=0, lastTens=0, lastHundreds=0, lastThousands=0;

	/** number of frames in one animation cycle */
	public int framesPerCycle = 25;
	/** current frame in the animation cycle, from 0 to framesPerCycle - 1 */
	public int frameIndex = 0;
	/** in the original number bitmap, at which pixel the zero is */
	public float digitTop = 9f;
	/** its own height in the bitmap */
	public float digitHeight = 40f;
	/** in the original bitmap, each slot's x offset */
	public float digitX1 = 140f;
	/**
	 * x offsets of the ones, tens, hundreds and thousands slots.
	 */
	public float digitX2 = 98f;
	public float digitX3 = 68f;
	public float digitX4 = 38f;
	public float digitX5 = 8f;

	public RefreshThread refreshThread = null;

	public Resources resources;

	public boolean surfaceReady = false;
	public boolean bitmapsReady = false;

	/**
	 * Width and height are not known here; the bitmaps are scaled in setSize.
	 */
	public SurfaceViewDistanceCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Combined with the TRANSLUCENT format, the surface sits above the window and its cleared
		// pixels show what is behind it.
		this.setZOrderOnTop(true);
		holder = this.getHolder();
		holder.addCallback(this);
		// make the SurfaceView transparent
		holder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(true);

		paint = new Paint();
		/* Discard the flicker */
		paint.setSubpixelText(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

		resources = getResources();
	}

	private synchronized void setSurfaceReady(boolean value){
		surfaceReady = value;
	}

	public class RefreshThread extends Thread{
		public boolean stopped = false;
		public int delay = 1000;

		public RefreshThread(int period) {
			delay = period;
		}

		@Override
		public void run(){
			System.out.println("SurfaceViewDistanceCounter:thread start");
			while(!stopped){
				if(needsReset){
					frameIndex = 0;
					shownDistance=0;previousShownDistance=0;distance=0;
					System.out.println("SurfaceViewDistanceCounterresetTag");
				}

				/* compute the animation parameter by dividing animation into framesPerCycle sub frame */
				if(frameIndex==0){
					if(needsReset){
						// With last=-1 and a scroll of 1, each slot rolls from one digit height
						// above zero down to zero.
						lastTenths=-1; lastOnes=-1; lastTens=-1; lastHundreds=-1; lastThousands=-1;
						digitSlot1=1; digitSlot2=1; digitSlot3=1; digitSlot4=1; digitSlot5=1;
						needsReset = false;
					}
					else{
						// A new distance is sampled only at frame 0. At 25 frames and 30 ms per
						// frame that is about 750 ms plus drawing time per cycle.
						float previous = shownDistance;
						previousShownDistance = previous;
						float shown = distance;
						shownDistance = shown;
						if (shown > 9999.9f)
							shown = 9999.9f;
						if (previous > 9999.9f)
							previous = 9999.9f;

						decimalFormat.applyPattern("0.0");
						String current = decimalFormat.format(shown);
						String last = decimalFormat.format(previous);

						// The clamp keeps the text at most "9999.9", six characters, so everything
						// is left-padded to six. For example, 12.3 becomes "0012.3".
						switch (current.length()) {
						case 3: current = "000" + current; break;
						case 4: current = "00" + current; break;
						case 5: current = "0" + current; break;
						}
						switch (last.length()) {
						case 3: last = "000" + last; break;
						case 4: last = "00" + last; break;
						case 5: last = "0" + last; break;
						}
						// split the strings into single digits
						int tmpIndex = current.length();
						// The index tmpIndex-2 is skipped because it holds the decimal separator,
						// so a locale that uses a comma still parses.
						currentTenths = Integer.parseInt(current.substring(tmpIndex-1,tmpIndex));
						currentOnes = Integer.parseInt(current.substring(tmpIndex-3,tmpIndex-2));
						currentTens = Integer.parseInt(current.substring(tmpIndex-4,tmpIndex-3));
						currentHundreds = Integer.parseInt(current.substring(tmpIndex-5,tmpIndex-4));
						currentThousands = Integer.parseInt(current.substring(0,tmpIndex-5));

						tmpIndex = last.length();
						lastTenths = Integer.parseInt(last.substring(tmpIndex-1,tmpIndex));
						lastOnes = Integer.parseInt(last.substring(tmpIndex-3,tmpIndex-2));
						lastTens = Integer.parseInt(last.substring(tmpIndex-4,tmpIndex-3));
						lastHundreds = Integer.parseInt(last.substring(tmpIndex-5,tmpIndex-4));
						lastThousands = Integer.parseInt(last.substring(0,tmpIndex-5));

						// Rebuilt from the parsed digits, so the differences use the rounded value
						// that is shown and not the raw float.
						float currentVal = 1000 * currentThousands + 100 * currentHundreds + 10 * currentTens + currentOnes
								+(float)currentTenths/10;
						float previousVal = 1000 * lastThousands + 100 * lastHundreds + 10 * lastTens + lastOnes
								+(float)lastTenths/10;

						// Differences are taken in each slot's own unit. From 12.3 to 14.8, slot 1
						// scrolls 25 tenths and slot 2 scrolls 2 ones.
						int changeDigitSlot1= Math.abs((int)(10*currentVal) - (int)(10*previousVal));
						int changeDigitSlot2= Math.abs((int)(currentVal) - (int)(previousVal));
						int changeDigitSlot3= Math.abs((int)(currentVal/10) - (int)(previousVal/10));
						int changeDigitSlot4= Math.abs((int)(currentVal/100) - (int)(previousVal/100));
						int changeDigitSlot5= Math.abs((int)(currentVal/1000) - (int)(previousVal/1000));

						digitSlot1 = adjustDigit(changeDigitSlot1, lastTenths, currentTenths);
						digitSlot2 = adjustDigit(changeDigitSlot2, lastOnes, currentOnes);
						digitSlot3 = adjustDigit(changeDigitSlot3, lastTens, currentTens);
						digitSlot4 = adjustDigit(changeDigitSlot4, lastHundreds, currentHundreds);
						digitSlot5 = adjustDigit(changeDigitSlot5, lastThousands, currentThousands);
					}
				}
				// This lock is shared with setSurfaceReady and release, so bitmaps cannot be recycled
				// during a draw.
				synchronized (SurfaceViewDistanceCounter.this) {
					if (surfaceReady && bitmapsReady) {
						/* Beginning of the draw section*/
						try {
							canvas = holder.lockCanvas();
							canvas.setDrawFilter(drawFilter);
							canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
							drawDigits(canvas, paint);
						} catch(Exception e){
							// drawing errors are ignored; the canvas is still posted below
						} finally {
							// Only on SDK 18 are exceptions from unlockCanvasAndPost caught and
							// logged. Elsewhere they end the thread.
							if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
								try {
									if (canvas != null && holder != null && holder.getSurface() != null && holder.getSurface().isValid())
										holder.unlockCanvasAndPost(canvas);
								} catch (Exception e) {
									Logger.log("SurfaceViewDistanceCounter", e.toString());
									e.printStackTrace();
								}
							} else if (canvas != null && holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
								holder.unlockCanvasAndPost(canvas);
							}
						}
					}
				}
				// The frame index wraps to 0, which triggers the next sample of the distance.
				frameIndex = (frameIndex+1)%framesPerCycle;

				try {
					Thread.sleep(this.delay);
				} catch (Exception e) {
				}
			}
			System.out.println("SurfaceViewDistanceCounter:thread exit_app");
		}
	}

	/**
	 * Draws the digit slots scrolled by the current frame, then the gloss and the background.
	 */
	public final void drawDigits(Canvas canvas, Paint paint){
		// Each slot starts last+1 digit heights above digitTop and scrolls up by digitSlot heights
		// over one cycle. With last=3, digitSlot1=2, frame 12 of 25 and scale 1, y = 9 - (0.96 +
		// 4) * 40 = -189.4.
		canvas.drawBitmap(numbers, digitX1, digitTop - ((float)digitSlot1*frameIndex/framesPerCycle + (lastTenths+1))*digitHeight, paint);
		canvas.drawBitmap(numbers, digitX2, digitTop - ((float)digitSlot2*frameIndex/framesPerCycle + (lastOnes+1))*digitHeight, paint);
		canvas.drawBitmap(numbers, digitX3, digitTop - ((float)digitSlot3*frameIndex/framesPerCycle + (lastTens+1))*digitHeight, paint);
		canvas.drawBitmap(numbers, digitX4, digitTop - ((float)digitSlot4*frameIndex/framesPerCycle + (lastHundreds+1))*digitHeight, paint);
		canvas.drawBitmap(numbers, digitX5, digitTop - ((float)digitSlot5*frameIndex/framesPerCycle + (lastThousands+1))*digitHeight, paint);

		// Gloss and background are drawn over the digits, so the digits show only where those
		// bitmaps are transparent.
		canvas.drawBitmap(gloss, 0, 0, paint);
		canvas.drawBitmap(background, 0, 0, paint);
	}

	/**
	 * change is how far this slot moves, in its own unit. If it exceeds 19 - last, the scroll is
	 * cut to current + 10 - last, one wrap ending on current. With last=7, current=2 and change
	 * 15, it returns 5 (7 to 12, read as 2). When last is outside 0..9, as after a reset, change
	 * is returned unchanged.
	 */
	public final int adjustDigit(int change, int last, int current){
		int retVal = change;
		switch (last) {
		case 0:if(change > 19) retVal = current + 10; break;
		case 1:if(change > 18) retVal = current + 9; break;
		case 2:if(change > 17) retVal = current + 8; break;
		case 3:if(change > 16) retVal = current + 7; break;
		case 4:if(change > 15) retVal = current + 6; break;
		case 5:if(change > 14) retVal = current + 5; break;
		case 6:if(change > 13) retVal = current + 4; break;
		case 7:if(change > 12) retVal = current + 3; break;
		case 8:if(change > 11) retVal = current + 2; break;
		case 9:if(change > 10) retVal = current + 1; break;
		default: break;
		}
		return retVal;
	}

	public void setSize(int w, int h){
		width = w;
		height = h;
		// Artwork coordinates are in pixels of a 176-pixel-wide original and are scaled to the
		// view width.
		scale = width/176f;
		digitTop=9f*scale;
		digitHeight=40f*scale;
		digitX1=140f*scale;
		digitX2=98f*scale;
		digitX3=68f*scale;
		digitX4=38f*scale;
		digitX5=8f*scale;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// background
		Bitmap temp = BitmapFactory.decodeResource(resources, luo.gpsspeed_pro.R.drawable.bg_distancecounter);
		// createBitmap may return the source itself, so the source is recycled only when a new
		// bitmap was made.
		background = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
		if (background != temp)
			recycleBitmap(temp);
		// gloss
		temp = BitmapFactory.decodeResource(resources, luo.gpsspeed_pro.R.drawable.gloss);
		gloss = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
		if (gloss != temp)
			recycleBitmap(temp);
		// numbers
		temp = BitmapFactory.decodeResource(resources, luo.gpsspeed_pro.R.drawable.numbers);
		numbers = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
		if (numbers != temp)
			recycleBitmap(temp);
		System.gc();

		// This is set last so that drawing starts only after all three bitmaps exist.
		bitmapsReady = true;
	}

	public final void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public Bitmap getScreenShoot(){
		Paint tempPaint = new Paint();
		tempPaint.setSubpixelText(true);
		tempPaint.setDither(true);
		tempPaint.setAntiAlias(true);
		tempPaint.setFilterBitmap(true);

		// width and height come from setSize. Before that call they are 0, and createBitmap
		// throws.
		Bitmap tempBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		drawDigits(tempCanvas, tempPaint);

		return tempBitmap;
	}

	public synchronized void release(){
		// This is synchronized with the draw loop, so it waits for a frame in progress to finish.
		bitmapsReady = false;
		recycleBitmap(background);
		recycleBitmap(gloss);
		recycleBitmap(numbers);

		System.gc();
	}

	public void setDistance(float distanceParam){
		this.distance = distanceParam;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setSurfaceReady(true);

		// surfaceChanged can fire many times; only one thread is started while the field is
		// non-null.
		if (refreshThread == null) {
			refreshThread = new RefreshThread(30);
			refreshThread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		if (refreshThread != null) {
			// The thread exits after its current sleep. The next surfaceChanged starts a new one.
			refreshThread.stopped = true;
			refreshThread = null;
		}
		setSurfaceReady(false);
	}
}
