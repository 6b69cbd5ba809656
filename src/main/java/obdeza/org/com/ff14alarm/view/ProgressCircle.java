/*
 * A custom view that draws a circular progress ring with a number in the middle. It draws a full
 * circle in the base colour, then an arc in the foreground colour that sweeps clockwise from the
 * top in proportion to progress over max, then centres the remaining count (max minus progress) as
 * text. The constructor sets defaults, then overrides them from the layout's un-namespaced radius,
 * weight, color and base_color attributes. onMeasure builds a square from the radius, and onDraw
 * reads the current fields on each frame. None of the setters requests a redraw.
 */
package obdeza.org.com.ff14alarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import obdeza.org.com.ff14alarm.R;

public class ProgressCircle extends View {

    private static final String STR_ATTR_RADIUS     = "radius";
    private static final String STR_ATTR_WEIGHT     = "weight";

    private static final String STR_ATTR_COLOR      = "color";
    private static final String STR_ATTR_BASE_COLOR = "base_color";


    private long _max;
    private long _progress;

    private int _weight;

    private int _radius;

    private int _color;
    private int _base_color;

    Paint paint = new Paint();

    Paint textPaint = new Paint();


    public void setProgress(long progress) {

        // Clamps only from above. In the constructor this runs before setMax, while _max is still
        // 0, so the starting progress of 0 stays 0.
        _progress = progress > getMax() ? getMax() : progress;
    }

    public long getProgress() {

        return _progress;
    }


    public void setMax(long maximum) {

        // Keeping max at least 1 stops onDraw's sweep calculation from dividing by zero.
        _max = maximum <= 0 ? 1 : maximum;
    }

    public long getMax() {

        return _max;
    }


    public void setWeight(int weight) {

        // Weight is both the stroke width and the inset of the arc's rectangle, so it is kept at
        // least 1 pixel.
        _weight = weight < 1 ? 1 : weight;
    }

    public int getWeight() {

        return _weight;
    }

    public void setColor(int color) {

        _color = color;
    }

    public int getColor() {

        return _color;
    }

    public void setBaseColor(int base_color) {

        _base_color = base_color;
    }

    public int getBaseColor() {

        return _base_color;
    }


    public ProgressCircle(Context context, AttributeSet attrs) {

        super(context, attrs);

        // general paint option

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);


        // text paint option

        float default_text_size = 100f;

        float displayDensity = getContext().getResources().getDisplayMetrics().density;

        textPaint.setAntiAlias(true);
        // The base size of 100 is scaled to pixels, for example 200px at density 2. onDraw may
        // later shrink it.
        textPaint.setTextSize(default_text_size * displayDensity);
        textPaint.setColor(getContext().getResources().getColor(R.color.onepoint_color));

        // default options

        setProgress(0);
        setMax(100);

        setWeight(1);

        setColor(Color.WHITE);
        setBaseColor(Color.GRAY);


        _radius = 30;


        float density = getContext().getResources().getDisplayMetrics().density;


        String temp;


        // Values ending in dip, dp or sp are scaled by the display density. For example, "24dp" at
        // density 2 gives 48. A plain value is taken as whole pixels, and if it does not parse,
        // the default of 30 is kept.
        temp = attrs.getAttributeValue(null, STR_ATTR_RADIUS);

        if (temp != null) {

            if (temp.indexOf("dip") >= 0) {

                _radius = (int)(Float.valueOf(temp.replace("dip", "")) * density);
            }

            else if (temp.indexOf("dp") >= 0) {

                _radius = (int)(Float.valueOf(temp.replace("dp", "")) * density);
            }

            else if (temp.indexOf("sp") >= 0) {

                _radius = (int)(Float.valueOf(temp.replace("sp", "")) * density);
            }

            else {

                try { _radius = Integer.valueOf(temp); } catch (Exception ex) {};
            }
        }


        temp = attrs.getAttributeValue(null, STR_ATTR_WEIGHT);

        if (temp != null) {

            // The attribute must be an integer, or Integer.valueOf throws. It is scaled by
            // density, so "3" at density 2 gives a stroke of 6.
            setWeight((int)(Integer.valueOf(temp) * density));
        }


        temp = attrs.getAttributeValue(null, STR_ATTR_COLOR);

        if (temp != null) {

            // Color.parseColor accepts forms such as #RRGGBB or a colour name, and throws
            // IllegalArgumentException otherwise.
            setColor(Color.parseColor(temp));
        }


        temp = attrs.getAttributeValue(null, STR_ATTR_BASE_COLOR);

        if (temp != null) {

            setBaseColor(Color.parseColor(temp));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int spec_width  = MeasureSpec.getSize(widthMeasureSpec);
        int spec_height = MeasureSpec.getSize(heightMeasureSpec);


        int spec_size;

        // Starts from the diameter, grows to the offered width, then caps at the offered height.
        // For example, radius 30 with width 400 and height 300 gives a 300x300 square.
        spec_size = _radius * 2;
        spec_size = Math.max(spec_size, spec_width);

        spec_size  = Math.min(spec_size, spec_height);


        setMeasuredDimension(spec_size, spec_size);
    }



    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The inset keeps the stroke, which is centred on the path, inside the view.
        RectF rect = new RectF(

            getWeight() + 0,
            getWeight() + 0,
            getWidth()  - getWeight(),
            getHeight() - getWeight()
        );


        paint.setColor(getBaseColor());
        paint.setStrokeWidth(getWeight());

        // 270 degrees is the top of the circle, so both arcs start at twelve o'clock.
        canvas.drawArc(rect, 270, 360, false, paint);


        paint.setColor(getColor());
        paint.setStrokeWidth(getWeight());

        // Progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(rect, 270, 360f * getProgress() / getMax(), false, paint);

        RectF bounds = new RectF(rect);


        // need to resize the font size to fit the container
        String remainText = "" + (getMax() - getProgress());


        // bounds.right temporarily holds the text width rather than a coordinate.
        bounds.right = textPaint.measureText(remainText, 0, remainText.length());


        // Each pass shrinks the text by 20% until it fits. The smaller size stays in textPaint for
        // later frames.
        while(bounds.right > getWidth()) {

            textPaint.setTextSize(textPaint.getTextSize() * 0.8f);

            bounds.right = textPaint.measureText(remainText, 0, remainText.length());
        };


        // center the text in the circle

        bounds.bottom = textPaint.descent() - textPaint.ascent();

        // Starting from the inset left edge, this adds half of the spare width, and bounds.bottom
        // now holds the text height.
        bounds.left += (rect.width() - bounds.right) / 2f;
        bounds.top += (rect.height() - bounds.bottom) / 2f;


        // Ascent is negative, so subtracting it moves the baseline below the top edge.
        canvas.drawText(remainText, bounds.left, bounds.top - textPaint.ascent(), textPaint);
    }
}
