package com.jallenix.cloudmaster.util.ffmpeg;

/**
 * The same commands under their other package.
 */
public class FfmpegCommands extends com.jallenix.cloudmaster.util.video.FfmpegCommands {
}
