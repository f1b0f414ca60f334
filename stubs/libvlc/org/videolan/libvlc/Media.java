// Stand-in for libVLC's org.videolan.libvlc.Media: Maven Central serves no libVLC with this member.
package org.videolan.libvlc;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Only the set of video file extensions (lower case, with the leading dot, e.g. ".mp4"): the common ones.
 */
public class Media {

    public static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            ".mp4", ".m4v", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".mpg", ".mpeg", ".rmvb", ".webm"));
}
