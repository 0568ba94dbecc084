package com.mad.videovk.players.videoplayer.util;

/**
 * Интерфейс взаимодействия с плеером Exoplayer
 */
public interface PlayerController {

    /**
     * Запустить воспроизведение видеофайла
     */
    void play();

    /**
     * Поставить на паузу
     */
    void pause();

    /**
     * Включить/Выключить звук
     */
    void setMuted(boolean mute);

    /**
     * Задать источник видеофайла
     */
    void setSource(String sourceUri, boolean isLooping);

    /**
     * Освободить ресурс плеера
     */
    void release();


    /**
     * Sets whether playback should start as soon as the player is ready.
     */
    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Halts playback; resources are freed only by release.
     */
    void stop();

    /**
     * Controls whether playback repeats after the end of the source.
     */
    void setRepeat(boolean repeat);
}
