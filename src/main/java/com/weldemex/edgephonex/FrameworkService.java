/*
 * Keeps a full-screen overlay window above other apps that paints rounded screen corners and a
 * rounded bar on one screen edge in a chosen color. Touches pass through it to the apps beneath.
 * Settings live in the "MyShare" preferences: getData loads them into fields when the overlay is
 * built, onStartCommand changes them from intent actions, and updateData writes color, radius and
 * width back. The inner view reads the service fields on every draw, so each change is a field
 * write followed by invalidate and updateViewLayout. The overlay and its notification are only set
 * up when the stored "Permission" flag is true.
 */
package com.weldemex.edgephonex;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import static com.weldemex.edgephonex.ConstantVariable.DISPLAY;

public class FrameworkService extends Service {
    private WindowManager windowManager;
    private LayoutInflater layoutInflater;
    Canvas mCanvas;
    /**
     * ARGB paint color for every shape; 0 (transparent) hides the overlay without removing the
     * window.
     */
    int mColor;
    OverlayView myview;
    /**
     * Corner radius in pixels; each drawn corner fills the area between the screen corner and a
     * quarter circle of this radius.
     */
    int mRadius;
    /**
     * Width setting for the edge bar; 60 is the neutral value, because the bar grows by
     * mHorizontal - 60 pixels at each end.
     */
    int mHorizontal;
    /**
     * Offset mHorizontal - 60; draw recomputes it before using it.
     */
    int mDetalX;
    WindowManager.LayoutParams params;
    /**
     * Per-corner switches read from the preference keys LT, LB, RT and RB; a corner is drawn only
     * while its value is 0, which is also the default.
     */
    int mLT, mLB, mRT, mRB;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    DBSharePreference dbSharePreference;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TanTan", "Init Framework Service");
        // The Permission flag gates setup: if it is false, no window or view is created here, and
        // onStartCommand ignores every action.
        SharedPreferences prefRoot = getApplicationContext().getSharedPreferences("MyShare", MODE_PRIVATE);
        dbSharePreference = new DBSharePreference(this);
        boolean permission = prefRoot.getBoolean("Permission", false);
        if (permission) {
            handleStart();
        }
    }

    /**
     * Posts the notification under id 101 and makes the service foreground with it; the same id is
     * used by the cancel call first and by cancelNotification, so only one copy exists. A tap
     * opens MainSetting, and the OFF action opens MainSetting with the extra id=turnOff.
     */
    public void DisplayNotification() {
        Log.d("TanTan", "DisplayNotification");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(101);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.corner);
        Intent tapIntent = new Intent(this, MainSetting.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, tapIntent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setContentTitle("Edge IphoneX");
        builder.setContentText("Edge IphoneX");
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        Intent intent = new Intent(this, MainSetting.class);
        intent.putExtra("id", "turnOff");
        // Request code 1 keeps this PendingIntent apart from the tap intent (code 0), because
        // PendingIntent matching ignores extras; FLAG_CANCEL_CURRENT replaces any earlier one so
        // the turnOff extra is current.
        PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.switchsmall, "OFF", pIntent);
        Notification noti = builder.build();
        notificationManager.notify(101, noti);
        startForeground(101, noti);
    }

    public void cancelNotification() {
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(101);
        // Passing true also removes the notification that was tied to the foreground state.
        stopForeground(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void handleStart() {
        Log.d("TanTan", "handleStart");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        getData();

        myview = new OverlayView(this);

        int paramType;
        // From Android O apps must use TYPE_APPLICATION_OVERLAY for such windows; before that, a
        // stored DISPLAY of 0 picks the system overlay type and any other value picks the phone
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            paramType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (dbSharePreference.getIntItem(DISPLAY) == 0)
                paramType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            else
                paramType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touchable, so keys and touches reach the apps beneath; TRANSLUCENT
        // lets the unpainted area show through.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                paramType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;
        // A failed addView, for example when overlay permission is not granted, is only logged,
        // and the service keeps running.
        try {
            windowManager.addView(myview, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SharedPreferences prefRoot = getApplicationContext().getSharedPreferences("MyShare", MODE_PRIVATE);
        // State 1 shows the notification; any other value cancels it and leaves the foreground
        // state.
        int state = prefRoot.getInt("state", 0);
        if (state == 1) {
            DisplayNotification();
        } else
            cancelNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where handleStart never ran because Permission was false.
        if (myview != null) {
            try {
                windowManager.removeView(myview);
                Log.d("TanTan", "Remove view");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefRoot = getApplicationContext().getSharedPreferences("MyShare", MODE_PRIVATE);
        boolean permission = prefRoot.getBoolean("Permission", false);

        if (intent != null && intent.getAction() != null && !intent.getAction().equals("") && permission) {

            if (intent.getAction().compareTo("UpdateColor") == 0) {
                Log.d("TanTan", "UpdateColor");
                // -100 marks a missing Color extra; the same pattern uses -200 for Radius and -201
                // for HorizontalBonus.
                mColor = intent.getIntExtra("Color", -100);
                if (mColor == -100) {
                    mColor = prefRoot.getInt("color", Color.BLACK);
                }
                try {
                    myview.invalidate();
                    windowManager.updateViewLayout(myview, params);
                    updateData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (intent.getAction().compareTo("UpdateRadius") == 0) {
                Log.d("TanTan", "UpdateRadius");
                mRadius = intent.getIntExtra("Radius", -200);
                if (mRadius == -200) {
                    mRadius = prefRoot.getInt("radius", 60);
                }
                try {
                    myview.invalidate();
                    windowManager.updateViewLayout(myview, params);
                    updateData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (intent.getAction().compareTo("UpdateHorizontalBonus") == 0) {
                mHorizontal = intent.getIntExtra("HorizontalBonus", -201);
                // draw recomputes mDetalX from mHorizontal, so the value shown on screen follows
                // the fallback below.
                mDetalX = mHorizontal - 60;
                Log.d("TanTan", "UpdateHorizontalBonus===" + mHorizontal);
                if (mHorizontal == -201) {
                    mHorizontal = prefRoot.getInt("horizontalBonus", 60);
                }
                try {
                    myview.invalidate();
                    windowManager.updateViewLayout(myview, params);
                    updateData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (intent.getAction().compareTo("DISPLAY") == 0) {
                Log.d("AAAA", "DISPLAY ROI=" + dbSharePreference.getIntItem(DISPLAY));
                // On O and later there is one window type, so the mode cannot change; the view
                // below is still removed and added again with the current params.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Toast.makeText(this, "The device support only a mode", Toast.LENGTH_LONG).show();
                } else {
                    // These params carry default gravity and position, not the TOP|LEFT gravity
                    // and x, y that handleStart set.
                    if (dbSharePreference.getIntItem(DISPLAY) == 0)
                        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                PixelFormat.TRANSLUCENT);
                    else
                        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_PHONE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                PixelFormat.TRANSLUCENT);
                }
                // A window's type is fixed once its view is added, so a new OverlayView is added
                // with the new params instead of calling updateViewLayout.
                try {
                    if (myview != null) {
                        windowManager.removeView(myview);
                        myview = new OverlayView(this);

                        windowManager.addView(myview, params);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (intent.getAction().compareTo("StartService") == 0) {
                Log.d("TanTan", "StartService");
            }

            // Saves the settings before zeroing the color, so the stored color survives; the last
            // draw is transparent, then the service stops and onDestroy removes the view.
            if (intent.getAction().compareTo("Off") == 0) {
                Log.d("TanTan", "Off");
                updateData();
                mColor = 0;
                try {
                    myview.invalidate();
                    windowManager.updateViewLayout(myview, params);
                    // Stops the service that the incoming intent names.
                    stopService(intent);
                    cancelNotification();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The corner switches come from preferences, not extras, so the sender must write LB,
            // LT, RB and RT before sending this action.
            if (intent.getAction().compareTo("UpdateCheckbox") == 0) {
                Log.d("TanTan", "UpdateCheckbox");
                mLB = prefRoot.getInt("LB", 0);
                mLT = prefRoot.getInt("LT", 0);
                mRB = prefRoot.getInt("RB", 0);
                mRT = prefRoot.getInt("RT", 0);
                try {
                    myview.invalidate();
                    windowManager.updateViewLayout(myview, params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Runs for every action other than UpdateCheckbox, including the update actions
                // above, and shows the notification again whenever state is 1.
                int state = prefRoot.getInt("state", 0);
                if (state == 1) {
                    DisplayNotification();
                }
            }
        }

        // The first start returns the base Service default; later starts return START_NOT_STICKY,
        // so after a kill the system does not restart the service for them.
        if (startId == 1)
            return super.onStartCommand(intent, flags, startId);
        else
            return Service.START_NOT_STICKY;
    }

    /**
     * Full-screen view that draws the edge bar and the corner fills from the service fields on
     * every draw; it holds no settings of its own.
     */
    private class OverlayView extends View {
        Paint p = null;
        int mStatusBarHeight = 0;

        public OverlayView(Context context) {
            super(context);
            p = new Paint();
            // The status bar height in pixels sets the half-height of the edge bar.
            mStatusBarHeight = getStatusBarHeight(context.getResources());
        }

        /**
         * Looks up the framework dimen status_bar_height by name and returns 0 when it is absent,
         * which gives the edge bar zero height.
         */
        public int getStatusBarHeight(Resources resources) {
            int result = 0;
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }

        @Override
        public void draw(Canvas canvas) {
            Log.d("TanTan", "DRAW");
            super.draw(canvas);
            // Stores the latest canvas in the service field.
            mCanvas = canvas;
            int mWidth = this.getWidth();
            int mHeight = this.getHeight();
            p.setColor(mColor);
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            // t is the size of the t×t boxes that hold the small fillets joining each end of the
            // bar to the screen edge.
            int t = 20;
            // One Path gathers every subpath below, so each drawPath call also paints the earlier
            // shapes again with the same paint.
            Path path = new Path();
            if ((windowManager != null && windowManager.getDefaultDisplay().getOrientation() == Surface.ROTATION_0)
                    || windowManager.getDefaultDisplay().getOrientation() == Surface.ROTATION_180) {
                Log.d("TanTan", "ROTATION_0");
                mDetalX = mHorizontal - 60;

                // The bar spans x from w/3 - w/16 - mDetalX to 2w/3 + w/16 + mDetalX and y from
                // minus to plus the status bar height, so only its lower half is on screen. With
                // width 1080 and mHorizontal 80, mDetalX is 20, so left is 360 - 67 - 20 = 273 and
                // right is 720 + 67 + 20 = 807.
                RectF rectFEdge = new RectF((mWidth / 3) - (mWidth / 16) - mDetalX, -mStatusBarHeight,
                        (2 * mWidth / 3) + (mWidth / 16) + mDetalX, mStatusBarHeight);
                canvas.drawRoundRect(rectFEdge, 50, 50, p);

                //vẽ hình bên trái
                path.moveTo((mWidth / 3) - (mWidth / 16) - t - mDetalX, 0);
                // Left fillet: a line along the top edge to the bar's left end, then an arc inside
                // the t×t box just left of it, filling the gap between bar and edge.
                path.lineTo((mWidth / 3) - (mWidth / 16) - mDetalX, 0);
                path.arcTo(new RectF((mWidth / 3) - (mWidth / 16) - t - mDetalX, 0, (mWidth / 3) - (mWidth / 16) - mDetalX, t), 0, -90);
                canvas.drawPath(path, p);

                //vẽ hình bên phải
                path.moveTo((2 * mWidth / 3) + (mWidth / 16) + mDetalX, 0);
                // Right fillet: the mirror shape inside the t×t box just right of the bar's right
                // end.
                path.lineTo((2 * mWidth / 3) + (mWidth / 16) + t + mDetalX, 0);
                path.arcTo(new RectF((2 * mWidth / 3) + (mWidth / 16) + mDetalX, 0, (2 * mWidth / 3) + (mWidth / 16) + t + mDetalX, t), -90, -90);
                canvas.drawPath(path, p);
            }
            if ((windowManager != null && windowManager.getDefaultDisplay().getOrientation() == Surface.ROTATION_90)) {
                Log.d("TanTan", "ROTATION_90");
                mDetalX = mHorizontal - 60;

                // At ROTATION_90 the bar moves to the left edge, using the same thirds and
                // sixteenths formula applied to the height.
                RectF rectFEdge = new RectF(-mStatusBarHeight, (mHeight / 3) - (mHeight / 16) - mDetalX,
                        mStatusBarHeight, (2 * mHeight / 3) + (mHeight / 16) + mDetalX);
                canvas.drawRoundRect(rectFEdge, 50, 50, p);

                //vẽ hình bên trái
                path.moveTo(0, (mHeight / 3) - (mHeight / 16) - t - mDetalX);
                path.lineTo(0, (mHeight / 3) - (mHeight / 16) - mDetalX);
                path.arcTo(new RectF(0, (mHeight / 3) - (mHeight / 16) - t - mDetalX,
                        t, (mHeight / 3) - (mHeight / 16) - mDetalX), 90, 90);
                canvas.drawPath(path, p);

                //vẽ hình bên phải
                path.moveTo(0, (2 * mHeight / 3) + (mHeight / 16) + mDetalX);
                path.lineTo(0, (2 * mHeight / 3) + (mHeight / 16) + t + mDetalX);
                path.arcTo(new RectF(0, (2 * mHeight / 3) + (mHeight / 16) + mDetalX,
                        t, (2 * mHeight / 3) + (mHeight / 16) + t + mDetalX), 180, 90);
                canvas.drawPath(path, p);
            }
            if ((windowManager != null && windowManager.getDefaultDisplay().getOrientation() == Surface.ROTATION_270)) {
                Log.d("TanTan", "ROTATION_270");
                int canvasWidth = canvas.getWidth();
                mDetalX = mHorizontal - 60;

                // At ROTATION_270 the bar sits on the right edge, positioned from the canvas
                // width.
                RectF rectFEdge = new RectF(canvasWidth - mStatusBarHeight, (mHeight / 3) - (mHeight / 16) - mDetalX,
                        canvasWidth + mStatusBarHeight, (2 * mHeight / 3) + (mHeight / 16) + mDetalX);
                canvas.drawRoundRect(rectFEdge, 50, 50, p);

                //vẽ hình bên trái
                path.moveTo(canvasWidth, (mHeight / 3) - (mHeight / 16) - t - mDetalX);
                path.lineTo(canvasWidth, (mHeight / 3) - (mHeight / 16) - mDetalX);
                path.arcTo(new RectF(canvasWidth - t, (mHeight / 3) - (mHeight / 16) - t - mDetalX,
                        canvasWidth, (mHeight / 3) - (mHeight / 16) - mDetalX), 90, -90);
                canvas.drawPath(path, p);

                //vẽ hình bên phải
                path.moveTo(canvasWidth, (2 * mHeight / 3) + (mHeight / 16) + mDetalX);
                path.lineTo(canvasWidth, (2 * mHeight / 3) + (mHeight / 16) + t + mDetalX);
                path.arcTo(new RectF(canvasWidth - t, (2 * mHeight / 3) + (mHeight / 16) + mDetalX,
                        canvasWidth, (2 * mHeight / 3) + (mHeight / 16) + t + mDetalX), 0, -90);
                canvas.drawPath(path, p);
            }
            if ((mLT == 0)) {
                // Corner fill: move to the corner, draw a line along the edge to mRadius, then an
                // arc back to the other edge. With mRadius 60 the oval is 0,0 to 120,120 and the
                // arc runs from (60, 0) to (0, 60), filling the area outside the curve.
                path.moveTo(0, 0);
                path.lineTo(mRadius, 0);
                path.arcTo(new RectF(0, 0, 2 * mRadius, 2 * mRadius), -90, -90);
                canvas.drawPath(path, p);
            }

            if ((mRT == 0)) {
                // Top-right corner, using the mirrored oval at the right edge.
                path.moveTo(mWidth - mRadius, 0);
                path.lineTo(mWidth, 0);
                path.arcTo(new RectF(mWidth - (2 * mRadius), 0, mWidth, 2 * mRadius), 0, -90);
                canvas.drawPath(path, p);
            }

            if ((mLB == 0)) {
                // Bottom-left corner, with the oval against the bottom edge.
                path.moveTo(0, mHeight - mRadius);
                path.lineTo(0, mHeight);
                path.arcTo(new RectF(0, mHeight - (2 * mRadius), 2 * mRadius, mHeight), 90, 90);
                canvas.drawPath(path, p);
            }

            if ((mRB == 0)) {
                // Bottom-right corner.
                path.moveTo(mWidth - mRadius, mHeight);
                path.lineTo(mWidth, mHeight);
                path.arcTo(new RectF(mWidth - (2 * mRadius), mHeight - (2 * mRadius), mWidth, mHeight), 0, 90);
                canvas.drawPath(path, p);
            }
        }
    }

    /**
     * Saves color, radius and horizontal width; commit writes them before it returns. The corner
     * switches and state are not written here.
     */
    public void updateData() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyShare", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("color", mColor);
        editor.putInt("radius", mRadius);
        editor.putInt("horizontalBonus", mHorizontal);
        editor.commit();
    }

    /**
     * Loads every setting into the fields. With state 2, the color is forced to transparent in
     * memory only, so the overlay is added but invisible: state 2 with black stored gives mColor
     * 0, and the stored black stays.
     */
    public void getData() {
        SharedPreferences prefRoot = getApplicationContext().getSharedPreferences("MyShare", MODE_PRIVATE);
        int state = prefRoot.getInt("state", -1);
        if (state == 2 && prefRoot.getInt("color", Color.BLACK) != Color.TRANSPARENT)
            mColor = Color.TRANSPARENT;
        else
            mColor = prefRoot.getInt("color", Color.BLACK);
        mRadius = prefRoot.getInt("radius", 60);
        mHorizontal = prefRoot.getInt("horizontalBonus", 60);
        mLB = prefRoot.getInt("LB", 0);
        mLT = prefRoot.getInt("LT", 0);
        mRB = prefRoot.getInt("RB", 0);
        mRT = prefRoot.getInt("RT", 0);
    }
}
