/*
 * Turns an engine energy reading into a volume for a VoiceWaveView. The fourth root of the energy
 * is scaled against the view's maximum volume, clamped, and then shaped by a damped curve before
 * setVolume is called.
 */
package com.huawei.hms.mlplugin.asr;

import com.huawei.hms.mlplugin.asr.view.VoiceWaveView;

/**
 * 默认的收波器实现
 */
public final class AsrDefaultWavePainter implements WavePainter {
    private VoiceWaveView waveView;

    public AsrDefaultWavePainter(VoiceWaveView view) {
        this.waveView = view;
    }

    @Override
    public final void updateEnergy(double energy) {
        double energyPower = Math.sqrt(Math.sqrt(energy));
        double normalPower = Math.sqrt(34000.0);
        double realPower = energyPower / (normalPower / waveView.getMaxVolume());

        realPower = Math.max(2, realPower);
        realPower = Math.min(realPower, 120);

        // After clamping to 2..120, the curve gives about 0.09 at 2 and about 2.18 at 120. The
        // volume passed on is that multiple of getMaxVolume.
        double finalPower = Math.pow(Math.E, realPower / 120.0 * -0.925f) * 5.5 * realPower / 120.0;
        if (waveView != null) {
            int volume = (int) (waveView.getMaxVolume() * finalPower);
            AsrLogger.debug("AsrDefaultWavePainter", "buffer = " + finalPower + ", volume = " + volume);
            waveView.setVolume(volume);
        }
    }
}
