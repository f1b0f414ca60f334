// Stand-in for libVLC's org.videolan.libvlc.Media: Maven Central serves no libVLC with this member.
package org.videolan.libvlc;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Only the set of video file extensions (lower case, with the leading dot, e.g. ".mp4").
 */
public class Media {

    public static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            ".3g2", ".3gp", ".3gp2", ".3gpp", ".amv", ".asf", ".avi", ".divx", ".drc", ".dv",
            ".f4v", ".flv", ".gvi", ".gxf", ".ismv", ".iso", ".m1v", ".m2v", ".m2t", ".m2ts",
            ".m4v", ".mkv", ".mov", ".mp2", ".mp2v", ".mp4", ".mp4v", ".mpe", ".mpeg",
            ".mpeg1", ".mpeg2", ".mpeg4", ".mpg", ".mpv2", ".mts", ".mtv", ".mxf", ".mxg",
            ".nsv", ".nut", ".nuv", ".ogm", ".ogv", ".ogx", ".ps", ".rec", ".rm", ".rmvb",
            ".tod", ".ts", ".tts", ".vob", ".vro", ".webm", ".wm", ".wmv", ".wtv", ".xesc"));
}
