/*
 * Draws a prize wheel on a SurfaceView from a background thread and spins it, first at constant
 * speed and then, after stop(...), slowing to a rest that depends on the draw result. Call
 * initAll(...) before start(): the thread reads the titles, angle tables and radius it sets.
 * start() creates the SurfaceViewThread, which redraws and advances the shared startAngle while
 * rotateEnabled is true. When the slowing spin reaches zero speed, proRotateStop reports the prize
 * to the rotatelistener, opens a result activity from the WheelMain passed to stop(...), and
 * finishes that WheelMain.
 */
package com.torsazo.talktv2hd.newactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AcitivityResultFaliagainActivity;
import com.torsazo.talktv2hd.activitives.ActivityResultActivity;
import com.torsazo.talktv2hd.activitives.ActivityResultFaliActivity;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.utils.Constants;

public class WheelView extends SurfaceView implements SurfaceHolder.Callback {
	private float startAngle = 0f; // 转盘起始角度
	private float sweepAngle = 0;// 每项扇形角度
	private float radius;// 半径
	private Paint mPaint;// 画笔
	private String[] itempic;// 选择项
	private String[] titleString;// 标语
	private int[] itemColor; // 每项颜色
	private double ratioArray[];// 每项宽度（角度）
	private int itemCount;// 总项数(份数)
	private float screenWidth;// 屏幕宽度
	private float screenHight;// 屏幕高度
	private Path path;// 路径
	private Canvas mCanvas;// 画布
	private SurfaceHolder holder;
	private Paint textPaint;
	private rotatelistener listern;
	private int[] offsetAngle;// 需要调整角度
	private float circleRadius;// 外圈宽度
	/**
	 * Loop flag read by the drawing thread; volatile so writes made on the UI thread are seen
	 * there.
	 */
	volatile boolean done = false;// 转盘线程flag
	private boolean surfaceExist = false;
	volatile boolean rotateEnabled = false;// 旋转开关
	private boolean clockwise = true; // 顺时针/逆时针
	private float acceleration;// 加速度
	private float speed;// 旋转速度
	/**
	 * While true, the first slowing frame resets startAngle to 0 so the rest angle is measured
	 * from a known point.
	 */
	boolean bestop = true; // 首次减速时重置起始角度
	SurfaceViewThread myThread;

	boolean stop = false; // 停止旋转 判断条件
	/**
	 * Set by stop(...); proRotateStop reads it only when rewardLevel is 0.
	 */
	int t; // 为0时跳转到首次未中奖页
	
	ActivityNewData activityNewData;
	WheelMain vm;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial();

	}

	public void initial() {
		holder = getHolder();
		holder.addCallback(this);
		mPaint = new Paint();

	}

	/**
	 * titleText needs at least picText.length entries, and itemCount at most eight, because
	 * drawItem indexes titleString[i] and itemColor[i] for every item.
	 */
	public void initAll(String[] picText, String[] titleText) {
		holder = getHolder();
		holder.addCallback(this);
		this.itempic = picText;
		this.titleString = titleText;
		this.itemCount = picText.length;
		setRatioArray(itemCount);

		mPaint = new Paint();
		textPaint = new Paint();
		textPaint.setTextSize(22f);
		setOffsetAngle(itemCount);// 设置角度
		// Constants.pingmu picks the size: 1 gives radius 170 with a 30 ring, 2 doubles both, and
		// any other value gives 213 and 38.
		if(Constants.pingmu==1){
			radius = 170;//半径
			circleRadius = 30;//外圈宽度
		}else if(Constants.pingmu==2){
			radius = 340;//半径
			circleRadius = 60;//外圈宽度
		}else{
			radius = 213;
			circleRadius = 38;
		}
		startAngle = 0;
		acceleration = 1;// 加速度
		speed = 30;// 速度
		itemColor = new int[] { 0xFFEEEE22, 0xFFFFBB22, 0xFFF56545,0xFFDA6BC9, 0xFF6785DD, 0xFF66CCDD, 0xFF77DDBB, 0xFFBBE535 }; 
	}

	/**
	 * Integer division gives equal sectors: 4 items get 90 each, but 7 items get 51 each, which
	 * sums to 357.
	 */
	public void setRatioArray(int count) {
		double ratioTemp[] = new double[count];
		for (int i = 0; i < count; i++) {
			ratioTemp[i] = 360 / count;
		}
		this.ratioArray = ratioTemp;
	}

	/**
	 * Only the direction comes from the arguments; speed and acceleration go back to 30 and 1.
	 */
	public void setDirection(boolean direction, float speed) {
		this.clockwise = direction;// 方向，加速度，速度设置
		this.speed = 30;
		this.acceleration = 1;
	}

	public void rotateEnable() {
		this.rotateEnabled = true;
		this.speed = 30;
	}

	public void rotateDisable() {
		this.rotateEnabled = false;
	}

	/**
	 * A Thread can be started only once, hence the NEW check; if the surface does not exist yet,
	 * surfaceChanged starts the thread later.
	 */
	public void start() {
		if (myThread == null) {
			myThread = new SurfaceViewThread();
			this.done = false;
		}
		if (surfaceExist && myThread.getState() == Thread.State.NEW) {
			myThread.start();
		}
	}

	/**
	 * Sets done so the run loop exits, and drops the reference so the next start() builds a fresh
	 * thread.
	 */
	public void stopRotate() {
		if(myThread!=null){
			myThread = null;
			this.done = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (myThread != null && myThread.getState() == Thread.State.NEW)
			myThread.start();

	}

	/**
	 * The surface size fixes the wheel centre that updateView uses.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceExist = true;
		this.screenHight = (float) this.getHeight();
		this.screenWidth = (float) this.getWidth();
	}

	/**
	 * Ends rotation and the drawing loop so the thread stops touching the released surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceExist = false;
		this.rotateEnabled = false;
		myThread = null;
		this.done = true;
	}

	public void setRotateListener(rotatelistener ln) {

		listern = ln;
	}

	/**
	 * Gives descending sector boundaries, temp[i] = 360/off*(off-i); for off = 4 these are 360,
	 * 270, 180 and 90.
	 */
	public void setOffsetAngle(int off) {
		int temp[] = new int[off];
		for (int i = 0; i < off; i++) {
			temp[i] = 360 / off * (off - i);
		}
		offsetAngle = temp;
	}
	/**
	 * Switches the spin to slowing mode. With acceleration 1, a start speed of 160 adds
	 * 160+159+…+1 = 12880 degrees, which is 280 past whole turns, and 120 adds 7260, which is 60
	 * past whole turns. So rewardLevel and direction decide where the wheel comes to rest.
	 */
	public void stop(ActivityNewData libActivityNewData ,WheelMain v,int i){
		
		stop = true;
		activityNewData = new ActivityNewData();
		activityNewData = libActivityNewData;
		vm = v;
		t = i;	
		startAngle = 0f;
		if(activityNewData.rewardLevel==0){
			if(clockwise){//顺时针旋转			
				speed = 160f;
				acceleration = 1f;
			}else{//逆时针旋转
				speed = 120f;
				acceleration = 1f;
			}
		}else{
			if(clockwise){
				speed = 120f;
				acceleration = 1f;
			}else{
				speed = 160f;
				acceleration = 1f;
			}
		}
		
	}
	/**
	 * Runs on the drawing thread and needs stop(...) to have set activityNewData and vm, plus a
	 * listener when the prize name differs. A rewardLevel of 0 opens a no-prize page, chosen by t.
	 * Any other level opens the result page with the prize picture and id. The host activity is
	 * then finished.
	 */
	public void proRotateStop(float u) {
		
		//停止旋转，如果不是未中奖，则显示礼物
		if(!"未中奖".equals(activityNewData.good.name)){
			listern.showEndRotate("你选择了 "+activityNewData.good.name);
			Log.d("Wheel", "你选择了 = "+activityNewData.good.name);
		}
		
		//停止旋转操作，跳转到结果页
		Intent intent = new Intent();
		if(activityNewData.rewardLevel==0){//未中奖
			if(t==0){
				intent.setClass(vm,ActivityResultFaliActivity.class);
				Bundle b=new Bundle();
				b.putLong("activityId", activityNewData.activityId);
				b.putString("activityName", activityNewData.activityName);
				b.putString("taskIntro", activityNewData.taskIntro);
				b.putInt("userCount", activityNewData.userCount);
				b.putString("timediff", activityNewData.timediff);
				b.putString("activityPic", activityNewData.activityPic);
				intent.putExtras(b);
			}else{
				intent.setClass(vm,AcitivityResultFaliagainActivity.class);
				Bundle b=new Bundle();
				b.putLong("activityId", activityNewData.activityId);
				b.putString("activityName", activityNewData.activityName);
				b.putString("taskIntro", activityNewData.taskIntro);
				b.putString("activityPic", activityNewData.activityPic);
				b.putInt("userCount", activityNewData.userCount);
				intent.putExtras(b);
			}
			
			vm.startActivity(intent);
			vm.finish();
		}else{
			intent.setClass(vm,ActivityResultActivity.class);
			Bundle b=new Bundle();
			b.putLong("activityId", activityNewData.activityId);
			b.putString("activityName", activityNewData.activityName);
			b.putString("taskIntro", activityNewData.taskIntro);
			b.putInt("userCount", activityNewData.userCount);
			b.putString("timediff", activityNewData.timediff);
			b.putString("activityPic", activityNewData.activityPic);
			b.putString("goodpic", "http://media.example/resource"+activityNewData.good.pic);
			b.putLong("goodIds", activityNewData.good.id);
			intent.putExtras(b);
			vm.startActivity(intent);
			vm.finish();			
		}

	}

	/**
	 * Reads and writes startAngle, speed, path and mCanvas; updateView's only lock is on holder.
	 */
	class SurfaceViewThread extends Thread {

		public SurfaceViewThread() {

		}
		
		/**
		 * Wraps u into [0, 360) and returns the first offsetAngle entry, in array order, above it,
		 * or 0 if there is none. For example, with off = 4, u = -30 becomes 330, and the first
		 * entry above it is 360.
		 */
		public float checkstart(float u){
			float temp = 0f;
			for(int j=0;j<offsetAngle.length;j++){
				u = u%360;
				if(u<0) 
					u=u+360;
				if(u<offsetAngle[j]){
					temp = offsetAngle[j];
					break;
				}
			}
			return temp;
		}

		/**
		 * 绘制文字
		 * @param mRectF
		 * @param startAngle
		 * @param sweepAngle
		 * @param mString
		 */
		public void drawText(RectF mRectF, float startAngle, float sweepAngle, String mString) {
			path = new Path();

			// addArc is given a positive sweep; a negative sweep is turned into the mirrored
			// positive arc.
			if (sweepAngle > 0) {
				path.addArc(mRectF, startAngle, sweepAngle);
			} else {
				path.addArc(mRectF, startAngle - sweepAngle, -sweepAngle);
			}
		
			mPaint.setTextSize(18f);
			// Offsets 30 along the arc and 40 across it move each title off the sector edge and
			// rim.
			mCanvas.drawTextOnPath(mString, path, 30, 40, mPaint);
			mCanvas.save();
		}

		/**
		 * 绘制各选项扇形及文字
		 * @param mRectF
		 */
		public void drawItem(RectF mRectF) {
			// Each sector starts where the previous one ended by advancing startAngle.
			for (int i = 0; i < itemCount; i++) {				
				mPaint.setColor(itemColor[i]);
				sweepAngle = (float) ratioArray[i];
				mCanvas.drawArc(mRectF, startAngle, sweepAngle, true, mPaint);
				mCanvas.save();
				mPaint.setColor(0xFFFFFFFF);
				drawText(mRectF, startAngle, sweepAngle, titleString[i]);				
				startAngle += sweepAngle;
			}
			// Together with the sector sum this adds 720 for 4 items, so the angle modulo 360 is
			// unchanged. With 7 items it adds 717, shifting 3 degrees back each frame.
			startAngle += 360;
		}

		/**
		 * The drawing order puts each layer on top of the last: fill, background bitmap, ring,
		 * sectors, pointer, hub and start button. The rotation step comes after drawing, so it
		 * shows on the next frame.
		 */
		public void updateView() {
			synchronized (holder) {
				mCanvas = holder.lockCanvas();
				float x = screenWidth / 2;
				float y = screenHight / 2;

				// If lockCanvas gives no canvas, drawColor throws and the frame is skipped before
				// unlockCanvasAndPost.
				try {
					mCanvas.drawColor(0xFFDFF6FF);
				} catch (Exception e) {
					return;
				}
				mCanvas.save();

				Paint p = new Paint();
				Bitmap bit2 = BitmapFactory.decodeResource(getResources(), R.drawable.activitybg);
				if(Constants.pingmu==1){
					mCanvas.drawBitmap(bit2, x-radius-80, y-radius-100, p);// 边框
				}else if(Constants.pingmu==2){
					mCanvas.drawBitmap(bit2, x-radius-160, y-radius-200, p);// 边框
				}else{
					mCanvas.drawBitmap(bit2, x-radius-100, y-radius-125, p);// 边框
				}
				
				p.setAntiAlias(true);// 抗锯齿
				p.setStyle(Paint.Style.STROKE);// 空心
				p.setStrokeWidth(circleRadius);// 笔画宽度
				RadialGradient shader = new RadialGradient(x, y, radius + circleRadius, new int[] { 0xFFC1EAFA,
						0xFFC1EAFA }, null, Shader.TileMode.MIRROR);
				p.setShader(shader);// 设置着色器
				mCanvas.drawCircle(x, y, radius, p);// 构造圆

				mCanvas.save();
				float left = x - radius;
				float top = y - radius;
				float right = x + radius;
				float bottom = y + radius;
				RectF mRectF = new RectF(left, top, right, bottom);
				drawItem(mRectF);// 绘制选项

				Paint p1 = new Paint();// 绘制指针
				p1.setAntiAlias(true);
				p1.setStrokeWidth(5);
				p1.setColor(Color.RED);				
				
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.activityarrow);
				Bitmap bitBegin = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_begin);
				mCanvas.drawBitmap(bit, x - 2, y - radius, p1);// 指针换成图片
				mCanvas.drawCircle(x, y, 40, p);// 圆心
				
				
				if(Constants.pingmu==1){
					mCanvas.drawBitmap(bitBegin, x - 41,y - 41, p1);// 指针换成图片
				}else if(Constants.pingmu==2){
					mCanvas.drawBitmap(bitBegin, x - 82,y - 82, p1);// 指针换成图片
				}else{
					mCanvas.drawBitmap(bitBegin, x - 41, y - 41, p1);// 指针换成图片
				}
				
						
				mCanvas.save();
				
				// Before stop(...), the wheel spins at constant speed, kept in [0, 360). After it,
				// the speed drops by acceleration each frame with no wrapping.
				if(rotateEnabled){
					//开始旋转
					if(stop){
						if(bestop){
							startAngle = 0f;
							bestop = false;
						}
						if (clockwise) {// 顺时针
							startAngle += speed;
							speed -= acceleration;
						} else {// 逆时针
							startAngle -= speed;
							speed -= acceleration;
						}
						// With a whole-number speed and acceleration 1, the speed reaches exactly
						// 0, so proRotateStop runs once before rotateEnabled turns it off.
						if (speed <= 0) {			//转盘停止旋转
							rotateEnabled = false;																
							proRotateStop(checkstart(startAngle));	
						}
					}else{
						if (clockwise) {// 顺时针
							startAngle += speed;
						} else {// 逆时针
							startAngle -= speed;
						}
						startAngle = startAngle % 360;			
						if (startAngle < 0)		
							startAngle += 360;
					}
					
					
				}
				holder.unlockCanvasAndPost(mCanvas);
			}

		}

		/**
		 * Draws one frame first so the wheel is visible before spinning, then redraws only while
		 * rotateEnabled until done is set.
		 */
		@Override
		public void run() {
			super.run();
			mPaint.setAntiAlias(true);
			updateView();			
			while (!done) {
				if (rotateEnabled) {
					Log.e("fff", "paint");
					updateView();
				}
			}
		}

	}

}
