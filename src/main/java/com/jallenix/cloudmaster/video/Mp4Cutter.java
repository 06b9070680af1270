/*
 * Copies the samples of every track from startSeconds to endSeconds into a new MP4 using
 * MediaExtractor and MediaMuxer. All tracks are added to the muxer before it starts. Each track is
 * then copied in turn through one shared buffer, and both objects are released even if a step
 * throws.
 */
package com.jallenix.cloudmaster.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Copies the part of an mp4 between two times (seconds) into a new mp4, without re-encoding.
 */
public class Mp4Cutter {

    public static void cut(String inputPath, double startSeconds, double endSeconds, String outputPath) throws IOException {
        // Seconds become microseconds, the unit of sample times, e.g. 2.5 s gives 2500000.
        long startUs = (long) (startSeconds * 1000000);
        long endUs = (long) (endSeconds * 1000000);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track reports, so
            // the buffer is at least as large as every reported maximum sample size.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                muxerTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The muxer rejects new tracks once started, so every addTrack above has to come
            // first.
            muxer.start();
            for (int i = 0; i < trackCount; i++) {
                extractor.selectTrack(i);
                // Seeks to the sync sample at or before startUs, so the copy can begin with a
                // frame that decodes on its own.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0);
                    if (info.size < 0 || extractor.getSampleTime() > endUs) {
                        break;
                    }
                    info.offset = 0;
                    // Shifts times so the cut starts at zero, e.g. with start 2 s a sample at 2.04
                    // s becomes 40000 µs; samples from the earlier sync point clamp to 0.
                    info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(muxerTracks[i], buffer, info);
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
