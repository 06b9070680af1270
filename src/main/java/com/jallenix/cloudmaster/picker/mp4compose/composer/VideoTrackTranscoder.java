/*
 * Re-encodes one video track. The extractor feeds compressed samples to a decoder, and the decoder
 * renders each frame onto the FrameDrawer's surface. The drawer paints the frame onto the
 * encoder's input surface, and the encoded output goes to the muxer as the VIDEO sample type.
 * setup must run before drainCodecs, which the caller invokes repeatedly until isEncoderDone
 * reports true. Frames outside the start and end times are decoded but not drawn, and release
 * tears down the drawer, the surface and both codecs.
 */
package com.jallenix.cloudmaster.picker.mp4compose.composer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Size;

import com.jallenix.cloudmaster.picker.mp4compose.FillMode;
import com.jallenix.cloudmaster.picker.mp4compose.FillModeCustomItem;
import com.jallenix.cloudmaster.picker.mp4compose.Rotation;
import com.jallenix.cloudmaster.picker.mp4compose.render.RenderSource;
import com.jallenix.cloudmaster.picker.mp4compose.strategy.FillStrategy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

class VideoTrackTranscoder {

    /**
     * Return values of the drain and feed steps. NONE means nothing could be done right now.
     * SHOULD_RETRY_IMMEDIATELY means a status change was handled and the step should be called
     * again. CONSUMED means a buffer was moved.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private final MediaExtractor extractor;
    private final MuxRender muxer;
    /**
     * Shared by drainDecoder and drainEncoder; each call refills it through dequeueOutputBuffer
     * before reading it.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private final MediaFormat inputFormat;

    private MediaCodec decoder;
    private MediaCodec encoder;
    private MediaFormat encoderFormat;
    private FrameDrawer renderer;


    private EglSurface eglSurface;

    private final int trackIndex;
    private final int timeScale;
    private final long startTimeUs;
    private final long endTimeUs;

    private final FillStrategy strategy;


    /**
     * Each flag is set once its end of stream has been queued or seen, and from then on the
     * matching step returns NONE.
     */
    private boolean inputDone;
    private boolean outputDone;
    private boolean encoderDone;
    /**
     * These let release call stop only on codecs that actually reached start.
     */
    private boolean encoderStarted;
    private boolean decoderStarted;

    /**
     * Progress value: the last timestamp written to the muxer, or the timestamp of a decoder frame
     * dropped by the time window.
     */
    private long presentationTimeUs;

    VideoTrackTranscoder(MediaExtractor extractor, int trackIndex,
                         MediaFormat format, MuxRender muxRender, int timeScale, long srcDurationUs, long dstDurationUs, FillStrategy strategy) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.inputFormat = format;
        this.muxer = muxRender;
        this.timeScale = timeScale;
        // The value is read as milliseconds, so 1500 gives a start of 1,500,000 µs.
        startTimeUs = TimeUnit.MILLISECONDS.toMicros(srcDurationUs);
        // -1 is kept and means no end limit; any other value is converted the same way as the
        // start.
        endTimeUs = dstDurationUs != -1 ? TimeUnit.MILLISECONDS.toMicros(dstDurationUs) : dstDurationUs;
        this.strategy = strategy;

    }


    void setup(RenderSource source, Rotation rotation, Size srcResolution, Size dstResolution, FillMode fillMode, FillModeCustomItem mode,boolean flipX,boolean flipY) {
        extractor.selectTrack(trackIndex);

        try {
            String mimeType = inputFormat.getString(MediaFormat.KEY_MIME);
            encoder = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // The encoder uses the format passed to the constructor, while the decoder uses the
        // extractor's own track format.
        encoder.configure(inputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The encoder takes frames from a surface rather than from buffers, and the surface is
        // made current before the drawer is set up so the drawing in drainDecoder lands on it.
        eglSurface = new EglSurface(encoder.createInputSurface());
        eglSurface.makeCurrent();
        encoder.start();
        encoderStarted = true;


        MediaFormat format = extractor.getTrackFormat(trackIndex);

        // Decoding must begin at a key frame, so the seek goes to the sync sample at or before the
        // start; frames between it and startTimeUs are decoded, then dropped in drainDecoder.
        extractor.seekTo(startTimeUs,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // Rotation is cleared from the decoder's format so it is applied only once, through
        // renderer.setRotation.
        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
            format.setInteger(MediaFormat.KEY_ROTATION, 0);
        }


        renderer = new FrameDrawer(source,strategy);
        renderer.setRotation(rotation);
        renderer.setInputResolution(srcResolution);
        renderer.setOutputResolution(dstResolution);
        renderer.setFillMode(fillMode);
        renderer.setFillModeCustomItem(mode);
        renderer.setFlipVertical(flipY);
        renderer.setFlipHorizontal(flipX);
        renderer.setup();

        try {
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }


        // Decoded frames go to the drawer's surface, not to output buffers, so drainDecoder
        // renders by releasing the buffer instead of copying data.
        decoder.configure(format, renderer.getSurface(), null, 0);
        decoder.start();
        decoderStarted = true;


    }

    /**
     * Returns true if any step moved a buffer or handled a status change. Order is encoder, then
     * decoder, then feeding; the decoder loop repeats only on status changes, the other two while
     * they do any work.
     */
    boolean drainCodecs() {
        boolean trackEnded = false;
        while (drainEncoder() != DRAIN_STATE_NONE) trackEnded = true;
        while (true) {
            int result = drainDecoder();
            if (result != DRAIN_STATE_NONE) {
                trackEnded = true;
            }
            if (result != DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY) {
                break;
            }
        }
        while (feedDecoder() != DRAIN_STATE_NONE) trackEnded = true;
        return trackEnded;
    }

    long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    boolean isEncoderDone() {
        return encoderDone;
    }

    /**
     * Works after a partial setup: each part is released only if it was created, and codecs are
     * stopped only if they were started.
     */
    void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (decoder != null) {
            if (decoderStarted) decoder.stop();
            decoder.release();
            decoder = null;
        }
        if (encoder != null) {
            if (encoderStarted) encoder.stop();
            encoder.release();
            encoder = null;
        }
    }





    /**
     * The extractor is shared between tracks, so a sample of another track is left unread and the
     * extractor is not advanced.
     */
    private int feedDecoder() {
        if (inputDone)
            return DRAIN_STATE_NONE;


        final int sampleTrackIndex = extractor.getSampleTrackIndex();
        if (sampleTrackIndex >= 0 && sampleTrackIndex != trackIndex)
            return DRAIN_STATE_NONE;

        final int result = decoder.dequeueInputBuffer(0);
        if (result < 0) return DRAIN_STATE_NONE;
        // A negative track index means the extractor has no samples left, so an empty
        // end-of-stream buffer is queued once.
        if (sampleTrackIndex < 0) {
            inputDone = true;
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }

        final int sampleSize = extractor.readSampleData(decoder.getInputBuffer(result), 0);
        final boolean isKeyFrame = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        // Timestamps are divided by timeScale: with 2, a sample at 2,000,000 µs is queued at
        // 1,000,000 µs.
        decoder.queueInputBuffer(result, 0, sampleSize, extractor.getSampleTime() / timeScale, isKeyFrame ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0);
        extractor.advance();
        return DRAIN_STATE_CONSUMED;
    }

    private int drainDecoder() {
        if (outputDone)
            return DRAIN_STATE_NONE;
        final int result = decoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // The decoder's end of stream becomes the encoder's end of input, and the size is zeroed
        // so this buffer is never rendered.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            encoder.signalEndOfInputStream();
            outputDone = true;
            bufferInfo.size = 0;
        }

        // Example: with start 1,000,000 and end -1, a frame at 500,000 is dropped and one at
        // 1,200,000 is drawn; with end 3,000,000, a frame at 3,100,000 is dropped too.
        final boolean doRender = (bufferInfo.size > 0
                && bufferInfo.presentationTimeUs >= startTimeUs
                && (bufferInfo.presentationTimeUs <= endTimeUs || endTimeUs == -1));
        // Releasing with true puts the frame on the drawer's surface, which must happen before
        // prepareFrame and drawFrame read it.
        decoder.releaseOutputBuffer(result, doRender);
        if (doRender) {
            renderer.prepareFrame();
            renderer.drawFrame();
            // The surface timestamp is in nanoseconds, so microseconds are multiplied by 1000.
            eglSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
            eglSurface.swapBuffers();
        } else if (bufferInfo.presentationTimeUs != 0) {
            presentationTimeUs = bufferInfo.presentationTimeUs;
        }
        return DRAIN_STATE_CONSUMED;
    }

    private int drainEncoder() {
        if (encoderDone)
            return DRAIN_STATE_NONE;
        final int result = encoder.dequeueOutputBuffer(bufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The muxer receives the encoder's real output format exactly once; a second
                // change is rejected.
                if (encoderFormat != null)
                    throw new RuntimeException("Video output format changed twice.");
                encoderFormat = encoder.getOutputFormat();
                muxer.setOutputFormat(MuxRender.SampleType.VIDEO, encoderFormat);
                muxer.onSetOutputFormat();
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // A data buffer before any format change is an error, because the muxer has no video
        // format yet.
        if (encoderFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            encoderDone = true;
            // The end-of-stream buffer is cut to zero size with its flags kept, and it is still
            // passed to the muxer.
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Codec config buffers are released without being muxed and the step is retried.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // SPS or PPS, which should be passed by MediaFormat.
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        muxer.writeSampleData(MuxRender.SampleType.VIDEO, encoder.getOutputBuffer(result), bufferInfo);
        presentationTimeUs = bufferInfo.presentationTimeUs;
        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

}
