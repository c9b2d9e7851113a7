/*
 * Draws the upper half of a prize wheel on a Canvas and holds its spin state. setPrizes turns a
 * prize list into colored segments, spacing the "nothing" prizes evenly and requesting Glide
 * logos. onSizeChanged places the center near the bottom edge and caches the pointer paths. onDraw
 * paints the shadow, gold rim, blinking bulbs, segments rotated by currentAngle, hub and a fixed
 * top pointer. Animator listeners write currentAngle and bulbPhase and request redraws. A tick
 * tone, written once as a WAV file in the cache directory, is loaded into a SoundPool at init and
 * played as segments pass the pointer. Detach releases the pool and cancels the animators.
 */
package com.belbezo.cinevs.ui.roulette;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.models.RoulettePrize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * View de roleta em Canvas:
 * - Segmentos com gradiente radial dopamínico
 * - Logo do prêmio desenhado dentro de cada segmento
 * - Borda dourada com lâmpadas piscando
 * - Ponteiro com gradiente
 * - Som de tique gerado em código
 */
public class RouletteWheelView extends View {

    // ─── Dados ──────────────────────────────────────────────────────
    public final ArrayList<RouletteWheelView$Segment> segments = new ArrayList<>();

    // ─── Geometria ──────────────────────────────────────────────────
    public float centerX, centerY, radius;
    /**
     * Rim band width in pixels: the outer rim stroke is this wide and centered on radius, and the
     * segment disc stops this far inside radius.
     */
    private static final int BORDER_OUTER   = 26;
    /**
     * Half the rim width: the two thin rings sit near this distance in and out from radius, and
     * the pointer tip sits this far below the wheel's top.
     */
    private static final int BORDER_MID     = 13;
    /**
     * Stroke width of the thin rings; half of it is subtracted so each ring lies just inside the
     * rim band.
     */
    private static final int BORDER_INNER   = 2;

    /**
     * Pointer half-width as a percent of radius; with radius 448 it is about 40 px.
     */
    private static final int POINTER_WIDTH_PERCENT = 9;

    // ─── Paints ─────────────────────────────────────────────────────
    public final Paint segmentPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointerPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bulbPaint        = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bulbGlowPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF wheelRect  = new RectF();
    public final RectF innerRect  = new RectF();
    public final RectF imgRect    = new RectF();

    // ─── Estado ─────────────────────────────────────────────────────
    public float currentAngle = 0f;

    /**
     * Spin animation; isSpinning reads its running state and detach cancels it.
     */
    public ValueAnimator spinAnimator;
    /**
     * Endless 0..1 loop that drives bulbPhase.
     */
    public ValueAnimator bulbAnimator;

    public RouletteWheelView$OnSpinCompleteListener spinCompleteListener;

    // ─── Som de tique ───────────────────────────────────────────────
    public SoundPool soundPool;
    /**
     * -1 means no tick sound was loaded, and playback is skipped.
     */
    public int tickSoundId = -1;
    /**
     * Set by the SoundPool load callback once loading succeeds; ticks stay silent until then.
     */
    public boolean tickLoaded = false;
    /**
     * Index of the segment last seen under the pointer, -1 for none; reset when a spin ends.
     */
    public int lastTickSegment = -1;

    // ─── Pontos de destaque ─────────────────────────────────────────
    private static final int BULB_COUNT = 24;
    /**
     * Current position in the bulb loop, from 0 to 1; onDraw splits it into three equal thirds.
     */
    public float bulbPhase = 0f;
    /**
     * The colors repeat every three entries, so each of the three blink groups (b % 3) keeps a
     * single color.
     */
    public static final int[] BULB_COLORS = {
            0xFFFF1744, 0xFFFFD600, 0xFFFFAB40,
            0xFFFF1744, 0xFFFFD600, 0xFFFFAB40
    };

    /**
     * True only while a spin animator exists and is running; the bulb loop uses it to avoid a
     * second redraw per frame.
     */
    public final boolean isSpinning() {
        return spinAnimator != null && spinAnimator.isRunning();
    }

    // ─── Paleta dopaminergica ───────────────────────────────────────
    public static final int[][] DOPAMINE_GRADIENTS = {
            {0xFFD50000, 0xFFFF1744},
            {0xFFFF6F00, 0xFFFFAB00},
            {0xFFAA00FF, 0xFFD500F9},
            {0xFFC51162, 0xFFFF4081},
            {0xFFFF6D00, 0xFFFF9100},
            {0xFF6200EA, 0xFFB388FF},
            {0xFFD50000, 0xFFFF5252},
            {0xFFFF8F00, 0xFFFFCA28},
            {0xFFAD1457, 0xFFF50057},
            {0xFFE65100, 0xFFFF6E40},
    };

    /**
     * Dark gray start/end pair used for every no-luck segment; these segments never take a place
     * in the prize color cycle.
     */
    private static final int NO_LUCK_COLOR_START = 0xFF263238;
    private static final int NO_LUCK_COLOR_END   = 0xFF455A64;

    /**
     * Each constructor ends in init, so paints, sound and the bulb loop are set up before the
     * first layout.
     */
    public RouletteWheelView(Context context) { super(context); init(); }
    public RouletteWheelView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public RouletteWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init();
    }

    /**
     * Sets up the paints that stay the same across frames, the tick sound and the bulb animator.
     * It runs once per instance, from the constructors, so a pool released on detach is not
     * rebuilt.
     */
    public final void init() {
        setLayerType(View.LAYER_TYPE_NONE, null);
        // ── Paints ──
        dividerPaint.setColor(0xDDFFD700);
        dividerPaint.setStrokeWidth(2f);
        dividerPaint.setStyle(Paint.Style.STROKE);

        pointerPaint.setStyle(Paint.Style.FILL);

        pointerBorderPaint.setStyle(Paint.Style.STROKE);
        pointerBorderPaint.setStrokeWidth(3f);
        pointerBorderPaint.setColor(0xFFB8860B);

        shadowPaint.setColor(0x40000000);
        shadowPaint.setStyle(Paint.Style.FILL);

        bulbGlowPaint.setStyle(Paint.Style.FILL);

        // ── SoundPool ──
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Up to four tick sounds can overlap.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(attrs)
                .build();

        // Status 0 means the sample loaded; on any other status tickLoaded stays false and the
        // spin listener stays silent.
        soundPool.setOnLoadCompleteListener((pool, id, status) -> {
            if (status == 0) tickLoaded = true;
        });

        // Carrega som de tick via WAV gerado em código
        File wavFile = null;
        try {
            File dir = getContext().getCacheDir();
            wavFile = new File(dir, "roulette_tick.wav");
            // The tone is written once per cache directory and reused by later instances; if the
            // file is deleted from the cache, it is written again.
            if (!wavFile.exists()) {
                int sampleRate = 44100;
                int durationMs = 8;
                // 44100 * 8 / 1000 = 352 samples, about 8 ms of mono audio.
                int numSamples = sampleRate * durationMs / 1000;
                short[] samples = new short[numSamples];
                for (int i = 0; i < numSamples; i++) {
                    double t = (double) i / sampleRate;
                    double progress = (double) i / numSamples;
                    // Linear rise over the first 10% of samples, then a linear fall to zero; e.g.
                    // progress 0.05 gives 0.5, and so does progress 0.55.
                    double env = progress < 0.1 ? (progress / 0.1) : (1.0 - ((progress - 0.1) / 0.9));
                    // Squaring sharpens the click: 0.5 becomes 0.25.
                    env = env * env;
                    // 3200 Hz sine shaped by the envelope.
                    double sample = Math.sin(2.0 * Math.PI * 3200 * t) * env;
                    // Peaks stay at 24000, below the 16-bit limit of 32767.
                    samples[i] = (short) (sample * 24000);
                }
                // A 44-byte RIFF/WAVE header followed by 16-bit samples; 352 samples give 704 data
                // bytes.
                byte[] wavData = new byte[44 + samples.length * 2];
                int dataSize = samples.length * 2;
                // The RIFF size counts everything after its own 8-byte header: 36 + 704 = 740.
                int fileSize = 44 + dataSize - 8;
                int o = 0;
                wavData[o++] = 'R'; wavData[o++] = 'I'; wavData[o++] = 'F'; wavData[o++] = 'F';
                writeInt(wavData, o, fileSize); o += 4;
                wavData[o++] = 'W'; wavData[o++] = 'A'; wavData[o++] = 'V'; wavData[o++] = 'E';
                wavData[o++] = 'f'; wavData[o++] = 'm'; wavData[o++] = 't'; wavData[o++] = ' ';
                // fmt chunk: size 16, PCM format 1, one channel, sample rate, byte rate (rate × 2
                // bytes per sample), block align 2, 16 bits per sample.
                writeInt(wavData, o, 16); o += 4;
                writeShort(wavData, o, (short) 1); o += 2;
                writeShort(wavData, o, (short) 1); o += 2;
                writeInt(wavData, o, sampleRate); o += 4;
                writeInt(wavData, o, sampleRate * 2); o += 4;
                writeShort(wavData, o, (short) 2); o += 2;
                writeShort(wavData, o, (short) 16); o += 2;
                wavData[o++] = 'd'; wavData[o++] = 'a'; wavData[o++] = 't'; wavData[o++] = 'a';
                writeInt(wavData, o, dataSize); o += 4;
                for (short s : samples) {
                    // Samples are stored little-endian, low byte first.
                    wavData[o++] = (byte) (s & 0xff);
                    wavData[o++] = (byte) ((s >> 8) & 0xff);
                }
                // try-with-resources closes the stream even if the write throws.
                try (java.io.FileOutputStream fos = new java.io.FileOutputStream(wavFile)) {
                    fos.write(wavData);
                }
            }
        } catch (IOException e) {
            // After an I/O failure no file is used, so nothing is loaded and tickSoundId stays -1.
            wavFile = null;
        }

        if (wavFile != null) {
            try {
                // load returns the sound id at once; playback waits until the completion callback
                // sets tickLoaded.
                tickSoundId = soundPool.load(wavFile.getAbsolutePath(), 1);
            } catch (Exception e) {
                tickSoundId = -1;
            }
        }

        // Animação dos pontos de destaque (pisca em sincronia)
        bulbAnimator = ValueAnimator.ofFloat(0f, 1f);
        // One full cycle every 800 ms, so each third lights one bulb group for about 267 ms.
        bulbAnimator.setDuration(800);
        bulbAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bulbAnimator.addUpdateListener(a -> {
            bulbPhase = (float) a.getAnimatedValue();
            // During a spin, the spin listener already redraws on every frame.
            if (!isSpinning()) {
                postInvalidateOnAnimation();
            }
        });
        bulbAnimator.start();
    }

    // Escreve só os 3 bytes baixos; o byte alto fica sempre 0
    public static void writeInt(byte[] buf, int off, int val) {
        buf[off] = (byte) (val & 0xff);
        buf[off + 1] = (byte) ((val >> 8) & 0xff);
        buf[off + 2] = (byte) ((val >> 16) & 0xff);
        buf[off + 3] = (byte) 0;
    }

    // Escreve só o byte baixo; o byte alto fica sempre 0
    public static void writeShort(byte[] buf, int off, short val) {
        buf[off] = (byte) (val & 0xff);
        buf[off + 1] = (byte) 0;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the bulb loop after a detach cancelled it; the sound pool is not recreated
        // here, so ticks stay silent after a reattach.
        if (bulbAnimator != null && !bulbAnimator.isRunning()) bulbAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (soundPool != null) {
            // Releasing frees the loaded tick, and nulling tells the spin listener that the pool
            // is gone.
            soundPool.release();
            soundPool = null;
        }
        if (bulbAnimator != null) bulbAnimator.cancel();
        if (spinAnimator != null) spinAnimator.cancel();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        // The center sits 26 px above the bottom edge, because only the top half of the wheel is
        // shown.
        centerY = h - BORDER_OUTER;
        // The radius fits within half the width and the full height, minus two rim widths; e.g.
        // 1000×600 gives center (500, 574) and radius 500 - 52 = 448.
        float outerRadius = Math.min(centerX, h) - BORDER_OUTER * 2f;
        radius = outerRadius;
        wheelRect.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        // Segment disc radius, one rim width inside: 422 in the example.
        float innerR = radius - BORDER_OUTER;
        innerRect.set(centerX - innerR, centerY - innerR,
                centerX + innerR, centerY + innerR);

        // Recalcula componentes do ponteiro
        float pw = radius * POINTER_WIDTH_PERCENT / 100f;
        float pr = BORDER_MID;
        float ptipx = centerX;
        // The pointer tip lies on the inner edge of the rim band: 574 - 448 + 13 = 139 in the
        // example.
        float ptipy = centerY - radius + pr;
        pointerPath.reset();
        // Downward triangle: its base is 1.2 × pw above the tip line and 2 × pw wide, and its
        // point is 0.6 × pw below the tip line.
        pointerPath.moveTo(ptipx - pw, ptipy - pw * 1.2f);
        pointerPath.lineTo(ptipx + pw, ptipy - pw * 1.2f);
        pointerPath.lineTo(ptipx, ptipy + pw * 0.6f);
        pointerPath.close();
        // Cache sombra do ponteiro
        pointerShadowPath.reset();
        pointerShadowPath.addPath(pointerPath);
        // The shadow is the same triangle moved 2 px right and 3 px down.
        pointerShadowPath.offset(2f, 3f);
    }

    /** Retorna o índice do segmento "Sem Sorte" */
    public int getNoLuckIndex() {
        // Returns -1 only for an empty wheel; otherwise it returns the first flagged segment, or
        // the last segment when none is flagged.
        if (segments.isEmpty()) return -1;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).isNoLuck) return i;
        }
        return segments.size() - 1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setPrizes fills the segments, or while layout gives a radius that
        // is not positive.
        if (segments.isEmpty() || radius <= 0) return;

        final int totalSlices = segments.size();
        final float sliceAngle = 360f / totalSlices;

        // This save pairs with the restore before the pointer, so the clip below applies only to
        // the wheel parts.
        canvas.save();

        // ── Clip: mostra rotacao ate centro (outer border ~estoura) ──
        float clipBottom = centerY + 4; // mostra ate o centro + pequeno overflow
        Path clipPath = clipPathObj;
        clipPath.reset();
        // Every circle and wedge drawn until the restore loses its lower half to this clip.
        clipPath.addRect(0, 0, getWidth(), clipBottom, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // ── Sombra ──
        canvas.drawCircle(centerX, centerY + 10, radius + BORDER_OUTER + 6, shadowPaint);

        // ── Borda dourada (metade superior, clipped) ──
        borderPaint.setStyle(Paint.Style.STROKE);

        // A 26 px stroke centered on radius makes the rim band span radius ± 13.
        borderPaint.setStrokeWidth(BORDER_OUTER);
        // Diagonal gold gradient across the wheel's bounding box, built from the current center
        // and radius.
        borderPaint.setShader(new LinearGradient(
                centerX - radius, centerY - radius, centerX + radius, centerY + radius,
                new int[]{0xFFFFD700, 0xFFFFC107, 0xFFFFE082, 0xFFFFD700,
                        0xFFB8860B, 0xFFFFC107, 0xFFFFD700},
                new float[]{0f, 0.15f, 0.35f, 0.50f, 0.70f, 0.85f, 1f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
        // The shader is cleared so the plain-color rings below are not painted with the gradient.
        borderPaint.setShader(null);

        borderPaint.setStrokeWidth(BORDER_INNER);
        borderPaint.setColor(0xFF8B6914);
        // Dark ring at radius + 12, just inside the rim's outer edge.
        canvas.drawCircle(centerX, centerY, radius + BORDER_MID - BORDER_INNER / 2f, borderPaint);

        borderPaint.setColor(0x55FFE082);
        // Faint light ring at radius - 12, just inside the rim's inner edge.
        canvas.drawCircle(centerX, centerY, radius - BORDER_MID + BORDER_INNER / 2f, borderPaint);

        // ── Pontos de destaque (lâmpadas ao redor da borda) ──
        float bulbR = radius;
        float density = getContext().getResources().getDisplayMetrics().density;
        // The bulb radius works out to 2 dp and the glow radius to 4 dp.
        float bulbRadius = 5f * density / 2.5f;
        float bulbGlowRadius = density * 10f / 2.5f;
        for (int b = 0; b < BULB_COUNT; b++) {
            // 24 positions in 15° steps; canvas angles grow clockwise from the right, so a
            // positive sine lies below the center.
            double angle = Math.toRadians(b * (360.0 / BULB_COUNT));
            float bx = (float) (centerX + bulbR * Math.cos(angle));
            float by = (float) (centerY + bulbR * Math.sin(angle));
            // This skips indices 1 to 11, leaving the 13 bulbs at 0 and at 12 to 23 on the visible
            // half.
            if (by > centerY + 2) continue; // só metade superior

            // Animação em grupos — sincronizada: grupo acende quando phase cruza
            int group = b % 3; // 3 grupos: 0,1,2
            // Phase 0.5 gives (int) 1.5 = 1, which lights bulbs 1, 4, 7 and so on; the lit group
            // moves on every third of the cycle.
            boolean isActive = (int)(bulbPhase * 3) % 3 == group;
            int color = BULB_COLORS[b % BULB_COLORS.length];

            if (isActive) {
                // Halo colorido suave (fade para transparente)
                RadialGradient gradient = new RadialGradient(bx, by, bulbGlowRadius,
                        color, 0x00000000, Shader.TileMode.CLAMP);
                bulbGlowPaint.setShader(gradient);
                canvas.drawCircle(bx, by, bulbGlowRadius, bulbGlowPaint);
                bulbGlowPaint.setShader(null);
                // Lâmpada colorida
                bulbPaint.setColor(color);
                canvas.drawCircle(bx, by, bulbRadius, bulbPaint);
                // Centro branco pequeno
                bulbPaint.setColor(0xCCFFFFFF);
                canvas.drawCircle(bx, by, bulbRadius * 0.4f, bulbPaint);
            } else {
                // Apagada — pontinho opaco mais escuro
                int dim = Color.argb(180, Color.red(color) / 4, Color.green(color) / 4, Color.blue(color) / 4);
                bulbPaint.setColor(dim);
                canvas.drawCircle(bx, by, bulbRadius, bulbPaint);
            }
        }

        // ── Segmentos ──
        float segmentRadius = radius - BORDER_OUTER;
        for (int i = 0; i < totalSlices; i++) {
            RouletteWheelView$Segment seg = segments.get(i);
            // Slices start at currentAngle and follow clockwise in list order; the tick listener's
            // index math relies on this order.
            float startAngle = currentAngle + i * sliceAngle;

            // colorEnd fills the center of each slice and fades to colorStart at the outer edge.
            RadialGradient gradient = new RadialGradient(
                    centerX, centerY, segmentRadius,
                    seg.colorEnd, seg.colorStart,
                    Shader.TileMode.CLAMP);
            segmentPaint.setShader(gradient);
            // With useCenter true, this draws a filled wedge from the hub to the arc on innerRect,
            // whose radius equals segmentRadius.
            canvas.drawArc(innerRect, startAngle, sliceAngle, true, segmentPaint);

            float divX = centerX + segmentRadius * (float) Math.cos(Math.toRadians(startAngle));
            float divY = centerY + segmentRadius * (float) Math.sin(Math.toRadians(startAngle));
            // Each slice draws a divider on its leading edge, so n slices give n dividers.
            canvas.drawLine(centerX, centerY, divX, divY, dividerPaint);

            float cx = centerX, cy = centerY;
            float midAngle = startAngle + sliceAngle / 2f;
            float angleRad = (float) Math.toRadians(midAngle);

            // The logo center sits at 70% of the slice radius, along the slice's middle angle.
            float imgDist = segmentRadius * 0.70f;
            float imgX = cx + imgDist * (float) Math.cos(angleRad);
            float imgY = cy + imgDist * (float) Math.sin(angleRad);
            // Half-size of the logo box, so each side of the box is 28% of the radius.
            float imgSize = radius * 0.14f;

            if (seg.image != null) {
                canvas.save();
                // Rotating by midAngle + 90 turns the logo's top outward; at the top of the wheel
                // (270) the logo is upright.
                canvas.rotate(midAngle + 90, imgX, imgY);
                imgRect.set(imgX - imgSize, imgY - imgSize,
                        imgX + imgSize, imgY + imgSize);
                // A null source rect draws the whole bitmap, scaled into imgRect.
                canvas.drawBitmap(seg.image, null, imgRect, null);
                canvas.restore();
            }
        }

        // ── Borda interna do anel ──
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setStrokeWidth(3f);
        innerBorderPaint.setShader(new LinearGradient(
                centerX - radius, centerY, centerX + radius, centerY,
                new int[]{0xCCFFD700, 0xCCFFE082, 0xCCFFD700}, null, Shader.TileMode.CLAMP));
        // Gold ring on the seam between the segments and the rim.
        canvas.drawCircle(centerX, centerY, segmentRadius, innerBorderPaint);
        innerBorderPaint.setShader(null);

        // ── Centro ──
        float ch = radius * 0.10f;
        if (ch > 0) {
            centerPaint.setShader(new RadialGradient(centerX, centerY, ch,
                    new int[]{0xFFFFE082, 0xFFFFD700, 0xFFB8860B},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            // The hub, with a radius of 10% of the wheel radius, covers the slice points that meet
            // at the center.
            canvas.drawCircle(centerX, centerY, ch, centerPaint);
            centerPaint.setShader(null);
            // innerBorderPaint is reused here as a thin solid outline; the next frame sets its
            // width back to 3 and gives it a shader again.
            innerBorderPaint.setStrokeWidth(2f);
            innerBorderPaint.setColor(0xFFB8860B);
            innerBorderPaint.setShader(null);
            canvas.drawCircle(centerX, centerY, ch, innerBorderPaint);
        }

        // ── restore clip ──

        canvas.restore();

        // ── Ponteiro fixo ──
        float pw = radius * POINTER_WIDTH_PERCENT / 100f;
        float pr = BORDER_MID;
        if (radius <= 0) return;

        // Precisão de posição — ponteiro no topo da borda
        float ptipx = centerX;
        // The tip position is computed again only for the body gradient and the dot; the triangle
        // itself comes from the paths cached in onSizeChanged.
        float ptipy = centerY - radius + pr;

        // Sombra (usa path em cache)
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
        sp.setColor(0x50000000);
        // The pointer is drawn after the restore, so it is not clipped and sits on top of the rim.
        canvas.drawPath(pointerShadowPath, sp);

        // Corpo (usa pointerPath pré-computado)
        pointerPaint.setShader(new LinearGradient(
                ptipx, ptipy - pw * 1.2f, ptipx, ptipy + pw * 0.6f,
                0xFFFFE082, 0xFFB8860B, Shader.TileMode.CLAMP));
        // The body gradient runs from the light base of the triangle to its dark tip.
        canvas.drawPath(pointerPath, pointerPaint);
        pointerPaint.setShader(null);

        // Outline pass with the dark-gold 3 px stroke set in init.
        canvas.drawPath(pointerPath, pointerBorderPaint);

        // Bolinha de destaque
        float dotR = pw * 0.35f;
        if (dotR > 0) {
            // The dot sits 0.3 × pw above the base, with radius 0.35 × pw: about 14 px when pw is
            // 40.
            centerPaint.setShader(new RadialGradient(ptipx, ptipy - pw * 1.2f - pw * 0.3f, dotR,
                    0xFFFFE082, 0xFFB8860B, Shader.TileMode.CLAMP));
            canvas.drawCircle(ptipx, ptipy - pw * 1.2f - pw * 0.3f, dotR, centerPaint);
            centerPaint.setShader(null);
        }
    }

    // Cache do path do ponteiro (evita alocação por frame)
    public final Path pointerPath = new Path();
    /**
     * Filled by onSizeChanged; onDraw uses it unchanged.
     */
    public final Path pointerShadowPath = new Path();
    /**
     * Clip path reused and reset on every frame.
     */
    public final Path clipPathObj = new Path();

    // ── API pública ──

    public void setOnSpinCompleteListener(RouletteWheelView$OnSpinCompleteListener spinCompleteListener) {
        // At spin end only a RouletteActivity$$ExternalSyntheticLambda8 is handled; see
        // RouletteWheelView$3.
        this.spinCompleteListener = spinCompleteListener;
    }

    /**
     * Rebuilds every segment from the prizes. No-luck entries (type "nothing") are spread evenly,
     * and the other prizes fill the remaining slots in input order. Colors are then assigned,
     * logos requested and a redraw scheduled. An empty list yields a single fallback "Sem Sorte"
     * segment.
     */
    public void setPrizes(java.util.List<RoulettePrize> list) {
        segments.clear();

        java.util.ArrayList<RoulettePrize> noLuckPrizes = new java.util.ArrayList<>();
        java.util.ArrayList<RoulettePrize> luckPrizes = new java.util.ArrayList<>();
        for (RoulettePrize p : list) {
            // Matching is by type only; "nothing".equals also accepts a null type, which then
            // counts as a prize.
            if ("nothing".equals(p.type)) {
                noLuckPrizes.add(p);
            } else {
                luckPrizes.add(p);
            }
        }

        // The wheel always gets at least one no-luck slot; the fallback carries only a name and a
        // type.
        if (noLuckPrizes.isEmpty()) {
            RoulettePrize fallback = new RoulettePrize();
            fallback.name = "Sem Sorte";
            fallback.type = "nothing";
            noLuckPrizes.add(fallback);
        }

        java.util.ArrayList<RoulettePrize> finalList = new java.util.ArrayList<>();
        // With no real prizes, the wheel is made only of no-luck slots.
        if (luckPrizes.isEmpty()) {
            finalList.addAll(noLuckPrizes);
        } else {
            int total = luckPrizes.size() + noLuckPrizes.size();
            // Average gap between no-luck slots; e.g. 6 prizes and 2 no-luck entries give total 8
            // and interval 4.
            float interval = (float) total / noLuckPrizes.size();
            java.util.HashSet<Integer> usedPos = new java.util.HashSet<>();
            int[] noLuckPos = new int[noLuckPrizes.size()];
            for (int i = 0; i < noLuckPrizes.size(); i++) {
                // Each no-luck slot is centered in its interval: round(0 + 2) = 2 and round(4 + 2)
                // = 6 in the example. A taken slot moves on to the next free one, wrapping at
                // total; one is always free, since there are no more no-luck entries than slots.
                int pos = Math.round(i * interval + interval / 2f) % total;
                while (usedPos.contains(pos)) pos = (pos + 1) % total;
                noLuckPos[i] = pos;
                usedPos.add(pos);
            }

            int luckIdx = 0, noLuckIdx = 0;
            // The slots are walked in order; the example yields P0, P1, N0, P2, P3, P4, N1, P5.
            for (int slot = 0; slot < total; slot++) {
                boolean isNoLuckSlot = false;
                for (int pos : noLuckPos) { if (pos == slot) { isNoLuckSlot = true; break; } }

                if (isNoLuckSlot && noLuckIdx < noLuckPrizes.size()) {
                    finalList.add(noLuckPrizes.get(noLuckIdx++));
                } else if (luckIdx < luckPrizes.size()) {
                    finalList.add(luckPrizes.get(luckIdx++));
                } else if (noLuckIdx < noLuckPrizes.size()) {
                    finalList.add(noLuckPrizes.get(noLuckIdx++));
                }
            }
        }

        // colorIdx advances only on prize slots, so no-luck slots do not shift the gradient cycle.
        int colorIdx = 0;
        for (RoulettePrize p : finalList) {
            RouletteWheelView$Segment seg = new RouletteWheelView$Segment();
            seg.prizeId = p.id;
            seg.name = p.name;
            seg.imageUrl = p.imageUrl;
            seg.type = p.type;
            if ("nothing".equals(p.type)) {
                seg.isNoLuck = true;
                seg.colorStart = NO_LUCK_COLOR_START;
                seg.colorEnd = NO_LUCK_COLOR_END;
            } else {
                // The gradients repeat after ten prizes.
                int[] pair = DOPAMINE_GRADIENTS[colorIdx % DOPAMINE_GRADIENTS.length];
                seg.colorStart = pair[0];
                seg.colorEnd = pair[1];
                colorIdx++;
            }
            segments.add(seg);
        }

        // Carrega logos nativamente via Glide -> Bitmap
        int logoPx = (int)(36 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < segments.size(); i++) {
            final int idx = i;
            RouletteWheelView$Segment seg = segments.get(i);
            // No-luck segments start a load with a null model and target $r8$classId 0; prizes
            // with a non-empty URL use $r8$classId 1, and prizes without one get no image.
            if (seg.isNoLuck) {
                Glide.with(getContext())
                        .asBitmap()
                        .load((String) null)
                        .override(logoPx, logoPx)
                        .centerInside()
                        .into(new RouletteWheelView$1(this, idx, 0));
            } else if (seg.imageUrl != null && !seg.imageUrl.isEmpty()) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(seg.imageUrl)
                        .override(logoPx, logoPx)
                        .centerInside()
                        .into(new RouletteWheelView$1(this, idx, 1));
            }
        }

        // Redraws at once with colors only; each logo triggers another redraw when its bitmap
        // arrives.
        invalidate();
    }

}
