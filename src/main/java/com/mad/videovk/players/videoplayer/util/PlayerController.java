package com.mad.videovk.players.videoplayer.util;

/**
 * Интерфейс взаимодействия с плеером Exoplayer
 */
public interface PlayerController {

    /**
     * Сохранить позицию текущего видео
     */
    void savePosition();

    /**
     * Запросить аудиофокус, когда плеер готов
     */
    void requestAudioFocus();

    /**
     * Показать/Скрыть индикатор загрузки
     */
    void showLoading(boolean show);

    /**
     * Показать/Скрыть подсказку жеста с этим текстом
     */
    void showGestureText(String text, boolean visible);

    /**
     * Видео доиграло до конца
     */
    void onPlaybackEnded();


    /**
     * Sets whether playback should start as soon as the player is ready.
     */
    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Shows the unlock button; called on a tap while gestures are locked.
     */
    void showUnlockButton();

    /**
     * Shows or hides the retry button.
     */
    void showRetry(boolean show);
}
