/*
 * Draws a one-shot shower of falling icons and then removes itself from its parent. start stores
 * the config and preloads every item's icon through Glide, keeping only items whose bitmap
 * decoded; once that list is ready, startRain runs on the main thread, builds the drops, starts
 * drawing and calls the finish listener right away. Each onDraw moves every drop by its velocity
 * and redraws while any drop is still at or above the bottom; when all have passed, the bitmaps
 * are recycled and the view detaches.
 */
package com.eltator.ivwen.home.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.eltator.ivwen.mptools.ScreenUtils;
import com.eltator.mpfoundation.utils.MainThreadHandler;
import com.bumptech.glide.request.target.Target;
import com.umeng.apm.monitor.LevelConfig;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RainView extends View {

    private List<RainDrop> rainDrops;
    private List<LevelConfig.MixItem> gifts;

    private Paint paint;
    private Matrix matrix;
    private Random random;
    private LevelConfig.Milestone rainConfig;

    /**
     * Gates onDraw, which draws nothing until the icons have loaded and startRain has run.
     */
    boolean started = false;
    /**
     * Fallback height used until a positive measured height is known.
     */
    int viewHeight = 1080;
    /**
     * Static, so the first positive height measured by any RainView is reused by every later
     * instance in place of its own measurement.
     */
    static int cachedHeight = -1;
    public RainView(Context context) {
        this(context, null);
    }

    public RainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();//生成一个画笔
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        paint.setDither(true);//防抖动
        matrix = new Matrix();
        random = new Random();
        rainDrops = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mH = getMeasuredHeight();
        if (cachedHeight > 0){
            viewHeight = cachedHeight;
        }else if(mH >0){
            cachedHeight = mH;
            viewHeight = mH;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        boolean needRefreash = false;
        for (int i = 0; i < rainDrops.size(); i++) {
            RainDrop gift = rainDrops.get(i);
            matrix.reset();
            matrix.postScale(gift.scale, gift.scale);
            // Matrix order: scale, rotate about the centre of the scaled bitmap, then translate to
            // the drop's position.
            matrix.postRotate(gift.rotation, gift.bitmap.getWidth() * gift.scale / 2, gift.bitmap.getHeight() * gift.scale / 2);

            // Position and rotation advance before the translate, so even the first frame shows
            // each drop one step along.
            gift.x += gift.speedX;
            gift.y += gift.speedY;
            gift.rotation += gift.rotationSpeed;
            // A single drop at or above the bottom keeps the animation going, and drops still
            // above the top count too.
            if (gift.y <= viewHeight) {
                needRefreash = true;
            }
            matrix.postTranslate(gift.x, gift.y);
            canvas.drawBitmap(gift.bitmap, matrix, paint);
        }
        if (needRefreash) {
            postInvalidate();
        } else {
            // Reached once every drop has passed viewHeight, or on the first frame when no drops
            // were created.
            removeWhenFinished();
        }
    }


    private void recycleBitmaps() {
        if (rainDrops != null && rainDrops.size() > 0) {
            for (RainDrop gift : rainDrops) {
                // Drops from the same item share one bitmap, so the check keeps it from being
                // recycled twice; these are also the bitmaps stored on the MixItem objects.
                if (!gift.bitmap.isRecycled()) {
                    gift.bitmap.recycle();
                }
            }
            rainDrops.clear();
        }
    }

    private void removeWhenFinished() {
        recycleBitmaps();
        // Detaching is posted because this runs inside onDraw.
        post(this::removeSelf);
    }

    private void removeSelf() {
        if (getParent() != null) {

            ((ViewGroup) getParent()).removeView(this);
        }
    }


    public void start(LevelConfig.Milestone config, List<LevelConfig.MixItem> items, OnFinishListener onFinishListener) {
        rainConfig = config;
        preloadGifts(items, () -> beginFall(onFinishListener));
    }

    private void beginFall(OnFinishListener onFinishListener) {
        // Runs startRain on the main thread whichever thread delivered didPrepared.
        MainThreadHandler.runOnMainThread(() -> startRain(onFinishListener));
    }

    private void startRain(OnFinishListener onFinishListener) {
        started = true;
        createRainDrops();
        postInvalidate();
        // Fires as soon as the rain begins, not when it ends.
        if (onFinishListener != null) onFinishListener.onFinished();
    }


    private void preloadGifts(List<LevelConfig.MixItem> gifts, PreparedListener listener) {
        // Subscribed without a scheduler; items come out as each Glide load completes, so the list
        // order can differ from the input order, and that order decides which item gets the
        // remainder in createRainDrops.
        Observable.fromIterable(gifts)
                .flatMapMaybe(this::loadGift)
                .filter(RainView::hasBitmap)
                .toList()
                .subscribe(new SingleObserver<List<LevelConfig.MixItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<LevelConfig.MixItem> gifts) {
                        setGifts(gifts);
                    }

                    public void setGifts(List<LevelConfig.MixItem> gifts) {
                        RainView.this.gifts = gifts;
                        listener.didPrepared();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the stack trace is printed; the listener is never called
                        // and no rain starts.
                        e.printStackTrace();
                    }
                });
    }

    private MaybeSource<LevelConfig.MixItem> loadGift(LevelConfig.MixItem gift) throws Exception {
        return createGiftObservable(gift);
    }

    private static boolean hasBitmap(LevelConfig.MixItem gift) throws Exception {
        return gift.getBitmap() != null;
    }

    private Maybe<LevelConfig.MixItem> createGiftObservable(LevelConfig.MixItem gift) {
        return Maybe.create(new MaybeOnSubscribe<LevelConfig.MixItem>() {
            @Override
            public void subscribe(MaybeEmitter<LevelConfig.MixItem> subscriber) throws Exception {
                Glide.with(RainView.this)
                        .downloadOnly()
                        .load(gift.getIcon())
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (!subscriber.isDisposed()) {
                                    // A file that fails to decode leaves a null bitmap, and
                                    // hasBitmap drops the item.
                                    gift.setBitmap(BitmapFactory.decodeFile(resource.getAbsolutePath()));
                                    subscriber.onSuccess(gift);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                if (!subscriber.isDisposed()) {
                                    // A failed download still emits the item, without a bitmap, so
                                    // one failure doesn't end the stream; hasBitmap filters it
                                    // out.
                                    subscriber.onSuccess(gift);
                                }
                                return false;
                            }
                        })
                        .submit();
            }
        });
    }


    private void createRainDrops() {
        for (int i = 0; i < gifts.size(); i++) {
            LevelConfig.MixItem gift = gifts.get(i);
            int bombNub;
            // The last item takes what is left of getGiftnub so the total matches it: 50 drops
            // with percents 33 and 67 give 50 * 33 / 100 = 16, then 50 - 16 = 34. A negative
            // remainder creates no drops.
            if (i == gifts.size() - 1) {
                bombNub = rainConfig.getGiftnub() - rainDrops.size();
            } else {
                bombNub = rainConfig.getGiftnub() * gift.getPercent() / 100;
            }
            for (int n = 0; n < bombNub; n++) {
                RainDrop rainDrop = new RainDrop();
                rainDrop.bitmap = gift.getBitmap();
                // x falls in [100, width - 100); widths of 200 or less put every drop at x = 100.
                rainDrop.x = random.nextInt(Math.max(getWidth() - 200, 1)) + 100;
                // The divisor is viewHeight / 200 in integer steps, so viewHeight 2400 gives 2400
                // * (alltime + 5) / 12 = 200 * (alltime + 5) as the range above the top that drops
                // start from; viewHeight must be at least 200 or the divisor is 0.
                int startDistance = viewHeight * (rainConfig.getAlltime() + 5) / (viewHeight * 12 / 2400);
                rainDrop.y = -random.nextInt(startDistance);
                // Sideways drift of -2 to 1 and a fall of 13 or 14 pixels per frame.
                rainDrop.speedX = random.nextInt(4) - 2;
                rainDrop.speedY = 14 + random.nextInt(2) - 1;
                // Scales every icon to 35dp wide whatever its pixel width.
                rainDrop.scale = (float) ScreenUtils.dpToPx(35, getContext()) / rainDrop.bitmap.getWidth();
                rainDrop.rotation = random.nextFloat() * 360;
                // Spin of -2.5 up to just under 2.5 degrees per frame.
                rainDrop.rotationSpeed = random.nextFloat() * 5 -2.5f;
                rainDrops.add(rainDrop);
            }
        }
    }

    interface OnFinishListener {
        void onFinished();
    }

    interface PreparedListener {
        void didPrepared();
    }

}
