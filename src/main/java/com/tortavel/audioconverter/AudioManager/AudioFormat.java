/*
 * Lists the formats a conversion can target; getFormat gives each lowercase name as the extension,
 * except that SVX becomes "8svx".
 */
package com.tortavel.audioconverter.AudioManager;

public enum AudioFormat {
    AAC, MP3, M4A, WAV, MP4, OGG, AC3, FLAC, WMA, SVX, AIF, AIFF, ALAC, AMR, AU, AWB, CAF, M4R, MKA, MP2, OGA, OPUS, PCM, RA, SLN, SND, SPX, TTA, VOC, W64, WV;

    public String getFormat() {
        return this.name().contains("SVX") ? "8svx" : this.name().toLowerCase();
    }
}
