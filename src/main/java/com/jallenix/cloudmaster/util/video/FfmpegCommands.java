package com.jallenix.cloudmaster.util.video;

/**
 * FFmpeg command lines for RxFFmpeg, each as its argument array.
 */
public class FfmpegCommands {

    // 压缩转码: H.264 + AAC
    public static String[] transcodeCommand(String inputPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-i", inputPath, "-c:v", "libx264", "-preset", "ultrafast",
                "-crf", "28", "-c:a", "aac", outputPath};
    }

    public static String[] buildCompressCommand(String inputPath, String outputPath) {
        return transcodeCommand(inputPath, outputPath);
    }

    // 裁剪: start and length in whole seconds
    public static String[] cutCommand(String inputPath, int start, int length, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(start), "-t", String.valueOf(length),
                "-i", inputPath, "-c", "copy", outputPath};
    }

    // 拼接: listPath is a concat-demuxer list file
    public static String[] concatCommand(String listPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listPath, "-c", "copy", outputPath};
    }
}
