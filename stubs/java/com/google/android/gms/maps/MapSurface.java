// Stand-in for Google Play services maps (Google Play services does not run on a Robolectric
// device): the view a GoogleMap draws on, in Web Mercator around the camera target: a plain
// background, a pin per marker with its info window, and the my-location button. Taps go to the
// map's listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

final class MapSurface extends View {

    GoogleMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    MapSurface(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, map.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private static LatLng fromWorld(double x, double y, double size) {
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2.0 + worldX(p.longitude) - worldX(map.target.longitude));
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2.0 + worldY(p.latitude) - worldY(map.target.latitude));
    }

    private boolean inMyLocationButton(float x, float y) {
        return map.myLocationEnabled && x > getWidth() - 52 * density && x < getWidth() - 12 * density
                && y > 12 * density && y < 52 * density;
    }

    private void onTap(float x, float y) {
        if (map == null) {
            return;
        }
        if (inMyLocationButton(x, y)) {
            if (map.onMyLocationButtonClickListener != null) {
                map.onMyLocationButtonClickListener.onMyLocationButtonClick();
            }
            return;
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float dx = x - screenX(marker.getPosition());
            float dy = y - (screenY(marker.getPosition()) - 20 * density);
            if (marker.isVisible() && dx * dx + dy * dy <= 20 * density * 20 * density) {
                boolean handled = map.onMarkerClickListener != null && map.onMarkerClickListener.onMarkerClick(marker);
                if (!handled) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (map.onMapClickListener != null) {
            double size = worldSize();
            map.onMapClickListener.onMapClick(fromWorld(worldX(map.target.longitude) + x - getWidth() / 2.0,
                    worldY(map.target.latitude) + y - getHeight() / 2.0, size));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 228, 218));
        if (map == null) {
            return;
        }
        for (Marker marker : new ArrayList<>(map.markers)) {
            if (!marker.isVisible()) {
                continue;
            }
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            paint.setColor(Color.rgb(219, 68, 55));
            canvas.drawLine(x, y, x, y - 12 * density, paint);
            canvas.drawCircle(x, y - 20 * density, 9 * density, paint);
            if (marker.isInfoWindowShown()) {
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                float line = y - 34 * density;
                if (marker.getSnippet() != null) {
                    canvas.drawText(marker.getSnippet(), x, line, paint);
                    line -= paint.getTextSize() * 1.3f;
                }
                if (marker.getTitle() != null) {
                    canvas.drawText(marker.getTitle(), x, line, paint);
                }
            }
        }
        if (map.myLocationEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(getWidth() - 52 * density, 12 * density, getWidth() - 12 * density, 52 * density, paint);
            paint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(getWidth() - 32 * density, 32 * density, 8 * density, paint);
        }
    }
}
