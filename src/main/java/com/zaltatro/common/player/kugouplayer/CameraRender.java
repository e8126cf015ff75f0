package com.zaltatro.common.player.kugouplayer;

/**
 * Where camera frames and display settings of a video recording go (RecordController hands them to
 * its native renderer).
 */
public class CameraRender {

    public interface RenderInterface {
        void changeFilterType(int lastRecordTime, int useFilterId);

        void render(byte[] data, int width, int height);

        void setDisplayRecordVideo(boolean display);

        void setRecodeDisplayArea(int left, int top, int width, int height);

        void setRotation(int degrees, int width, int height);
    }
}
