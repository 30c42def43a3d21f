/*
 * Builds and fits the label text of a chart data point level. aj_ joins the parts switched on in
 * the label's DataLabelFormat after the prefix from do__13: series name, category name, and the
 * value, which only the first level of its owner shows. int__5 measures the text and shortens it
 * to fit the width limit. A rotation derived from an angle is kept for try__5.
 */
package com.aspose.slides;

import com.aspose.slides.Collections.Generic.List;
import com.aspose.slides.internal.e1.throw_;
import com.aspose.slides.internal.e6.if_;
import com.aspose.slides.internal.lo.for_;
import com.aspose.slides.ms.System.q;

class aq3 extends i7 {
	private ChartDataPointLevel for__5;
	/**
	 * NaN until do__14 or do__16 assigns a rotation.
	 */
	private float if__6 = Float.NaN;

	public aq3(ChartDataPointLevel dataPointLevel, e8 r) {
		super(new i6((DataLabel) dataPointLevel.getLabel(), r));
		this.for__5 = dataPointLevel;
	}

	@Override
	protected String aj_() {
		List<String> l = new List<String>();
		IDataLabelFormat dlf = ((DataLabel) for__5.getLabel()).getDataLabelFormat();
		String defaultLanguage = if_.if__5().long__2().final__2();

		if (dlf.getShowSeriesName()) {
			l.addItem(goto__3());
		}
		if (dlf.getShowCategoryName()) {
			l.addItem(long__2());
		}
		if (dlf.getShowValue()) {
			// Compared by reference, so only the level at index 0 of its owner contributes the
			// value.
			if (for__5.byte__3().getDataPointLevels().get_Item(0) == for__5) {
				l.addItem(this__2());
			}
		}

		String prefix = do__13(defaultLanguage);

		return q.do__34(q.do__39(prefix, " "), l.toArray(new String[0]));
	}

	private String goto__3() {
		ChartSeries series = for__5.byte__3().if__3().do__5();
		IChartData data = series.getChart().getChartData();

		String seriesName;
		// Chart data for which int__3 is true takes the name from case__2 instead of getName.
		if (for_.do__14(data, ChartData.class).int__3()) {
			seriesName = series.case__2();
		} else {
			seriesName = series.getName().toString();
		}
		return seriesName;
	}

	private String long__2() {
		return for__5.try__3();
	}

	private String this__2() {
		IDataLabelFormat df = ((DataLabel) for__5.getLabel()).getDataLabelFormat();
		IChartData data = for__5.byte__3().if__3().do__5().getChart().getChartData();

		double value;

		if (((ChartData) data).int__3()) {
			value = for_.int__5(for__5.byte__3().break__2().do__4(), double.class).doubleValue();
		} else {
			value = for__5.byte__3().getSizeValue().toDouble();
		}

		String formatCode = df.getNumberFormat();

		// When q.do__42 accepts the label's format or dq.if__3 lists it, the series' int__3 format
		// is used instead.
		if (q.do__42(formatCode) || dq.if__3.containsItem(formatCode)) {
			formatCode = for__5.byte__3().if__3().do__5().int__3();
		}

		return do__7(value, formatCode);
	}

	final float byte__3() {
		return if__6;
	}

	public final void do__14(double angle) {
		// Below 180 the result is 90 minus the angle, so 30 gives 60. Otherwise it is minus the
		// angle minus 90, so 200 gives -290.
		float rotation = angle < 180.0 ? -(float) angle + 90 : -(float) angle - 90;
		do__16(rotation);
	}

	final void do__16(float value) {
		if__6 = value;
	}

	@Override
	protected void int__5(t ctx) {
		throw_ sz = (q.do__42(case__2())
			? new throw_(0.0F, 0.0F)
			: do__8(case__2(), ctx.do__4(), ctx.if__3()))
			.new__2();

		String text = case__2();

		// Shorten the text at a space or hyphen until its measured size fits
		while (sz.for__4() > ctx.if__3() && text.length() > 1) {
			text = q.if__13(text, 0, q.try__6(text, ' ', '-').length > 1
				? (q.for__3(text, ' ') > q.for__3(text, '-')
				? q.for__3(text, ' ')
				: q.for__3(text, '-'))
				: text.length() - 1);
			do__8(q.do__39(text, "..."), ctx.do__4(), ctx.if__3()).if__6(sz);
		}

		for__6(sz.if__4());
		int__4(sz.for__4());
	}

	@Override
	protected float try__5() {
		return byte__3();
	}

}
