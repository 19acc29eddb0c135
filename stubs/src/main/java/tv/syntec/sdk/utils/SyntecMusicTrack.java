// Stand-in for the Syntec TV-audio recognition SDK: a recognised music track (the stand-in
// recognises channels only, so it reports none).
package tv.syntec.sdk.utils;

public class SyntecMusicTrack {
}
