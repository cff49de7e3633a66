/*
 * Pairs one Path with one Paint; both start null and the setters store the given references
 * without copying.
 */
package com.david.divelog.drawing;

import android.graphics.Paint;
import android.graphics.Path;

public class DrawingClass {

    Paint DrawingClassPaint;
    Path  DrawingClassPath;

    public Path getPath() {
        return DrawingClassPath;
    }

    public void setPath(Path dcPath) {
        this.DrawingClassPath = dcPath;
    }

    public Paint getPaint() {
        return DrawingClassPaint;
    }

    public void setPaint(Paint dcPaint) {
        this.DrawingClassPaint = dcPaint;
    }
}
