package com.aspose.slides;

import com.aspose.slides.Collections.Generic.List;
import com.aspose.slides.exceptions.ArgumentException;
import com.aspose.slides.exceptions.InvalidOperationException;
import com.aspose.slides.internal.colors.ColorValue;
import com.aspose.slides.internal.types.TypeHelper;
import com.aspose.slides.ms.System.EnumHelper;
import com.aspose.slides.ms.System.IDisposable;
import com.aspose.slides.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Represents a series in the chart.
 */
public class ChartSeries implements IChartSeries, IParentComponent {

    private boolean smooth;
    private int parentLabelLayout;
    private boolean plotOnSecondAxis;
    private Chart chart;
    private String formulaRef;
    private int splitValue;
    private AggregatedDataPoints aggregatedDataPoints;
    private boolean showInnerPoints;
    private LegendEntryProperties relatedLegendEntry;
    private ChartSeriesGroup parentGroup;
    private boolean showMeanLine;
    private int bar3DShape = 0;
    private String numberFormatOfValues = "";
    private String numberFormatOfXValues = "";
    private String numberFormatOfYValues = "";
    private String numberFormatOfBubbleSizes = "";
    private String sourceRef = "";
    private boolean invertIfNegative = true;
    private boolean showOutlierPoints = true;
    private boolean showMeanMarkers = true;
    private boolean showConnectorLines = true;
    private int quartileMethod = 0;
    /**
     * This validator is attached to the line fill's fillChanged in the constructor, so a change of
     * line fill re-derives the type. Fill type 0 is what separates 53 from 54 and 56.
     */
    private final SeriesTypeValidator seriesTypeValidator = new SeriesTypeValidator() {
        @Override
        public void invoke() {
            recomputeSeriesType();
        }

        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Charts.ChartSeries.ValidateSeriesType()";
        }
    };

    /**
     * Package-visible list that joinStringItems reads.
     */
    List<String> stringItems = new List<String>();
    private IParentComponent parentCollection;
    private Marker marker;
    private TrendlineCollection trendLines;
    private StringChartValue name;
    private final ChartDataPointCollection dataPoints;
    private DataLabelCollection labels;
    private final ErrorBarsFormat errorBarsX;
    private final ErrorBarsFormat errorBarsY;
    /**
     * The index is kept apart from order. It picks the automatic color, while order gives the
     * position in the collection.
     */
    private final SeriesIndexHolder seriesIndex;
    private int order;
    private Format format;
    private IColorFormat invertedSolidFillColor;
    private int explosion;
    private int type;

    ChartSeries(ChartSeriesCollection parentCollection, int type, boolean indexAssigned) {
        this.parentCollection = parentCollection;
        this.marker = new Marker(this, this);
        this.trendLines = new TrendlineCollection(this);
        this.name = new StringChartValue(this, new StringValueSource(), false);
        this.dataPoints = new ChartDataPointCollection(this);
        this.labels = new DataLabelCollection(this);
        this.errorBarsX = new ErrorBarsFormat(this);
        this.errorBarsY = new ErrorBarsFormat(this);
        this.seriesIndex = new SeriesIndexHolder();
        int maxSeriesIndex = -1;
        int maxOrder = -1;

        // Scans every existing series. Order always becomes the largest order plus one, which is 0
        // for an empty collection. Indices are scanned only when the caller has not assigned one.
        Iterator iterator = parentCollection.iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = (ChartSeries) iterator.next();
                if (series.getOrder() > maxOrder) {
                    maxOrder = series.getOrder();
                }

                // Only consulted when the caller has not assigned an index.
                if (!indexAssigned && (int) series.getSeriesIndex().getValue() > maxSeriesIndex) {
                    maxSeriesIndex = (int) series.getSeriesIndex().getValue();
                }
            }
        } finally {
            // Only iterators that implement IDisposable are disposed; the same pattern is used in
            // setInvertIfNegative.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        
        if (!indexAssigned) {
            // Unsigned 32-bit arithmetic: the new index is one past the largest existing index.
            // With no series, -1 masks to 0xFFFFFFFF, adding 1 gives 0x100000000, and the final
            // mask wraps it to 0. With indices 0 to 2 present, the new series gets 3.
            this.seriesIndex.setValue((((long) (maxSeriesIndex) & 0xffffffffL) + 1) & 0xffffffffL);
        }

        // Order is assigned even when the index was supplied by the caller.
        this.order = maxOrder + 1;
        // The format has to exist before the validator is attached to its line fill.
        this.format = new Format(this);
        this.invertedSolidFillColor = new ColorFormat(this);
        ((LineFillFormat) this.format.getLine().getFillFormat()).fillChanged.add(this.seriesTypeValidator);

        // Type 73 is rejected only after the sub-objects are built and the validator is attached.
        if (type == 73) {
            throw new InvalidOperationException("It\'s meaningless to create series of ChartType.SeriesOfMixedTypes type.");

        } else {
            // Exploded pie types 29, 30 and 67 start at 25 percent. recomputeSeriesType maps an
            // explosion of 0 back to 26, 27 or 66, so without this default they would lose their
            // exploded type at the first recompute.
            if (type == 29 || type == 30 || type == 67) {
                this.explosion = 25;
            }

            this.type = type;
            this.updateDerivedState();
        }
    }

    /**
     * Derives the bar shape, marker symbol, smoothing, line fill and explosion defaults from the series type.
     */
    private void updateDerivedState() {
        // Records the shape implied by a 3D bar type. Shapes 2 and 5 are never produced here, but
        // setBar3DShape accepts them.
        if (ChartTypeCharacterizer.isBar3DChart(this.type)) {
            switch (this.type) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 33:
                case 36:
                case 37:
                    this.bar3DShape = 0;
                    return;

                case 7:
                case 8:
                case 9:
                case 10:
                case 38:
                case 39:
                case 40:
                    this.bar3DShape = 3;
                    return;

                case 11:
                case 12:
                case 13:
                case 14:
                case 41:
                case 42:
                case 43:
                    this.bar3DShape = 1;
                    return;

                case 15:
                case 16:
                case 17:
                case 18:
                case 44:
                case 45:
                case 46:
                    this.bar3DShape = 4;
                    return;

                default:
                    // A type reported as 3D bar but outside these groups is rejected.
                    throw new ArgumentException();
            }
        } else {
            // These types get symbol 4 only while the symbol is still -1, so a symbol already
            // chosen is kept. recomputeSeriesType reads symbol 4 to keep these types.
            if ((this.type == 19 || this.type == 20 || this.type == 21 || this.type == 55 || this.type == 57 || this.type == 70) && this.getMarker().getSymbol() == -1) {
                this.marker.symbol = 4;
            }

            // These types always reset the symbol to -1, which recomputeSeriesType maps back to
            // them.
            if (this.type == 54 || this.type == 56 || this.type == 53) {
                this.marker.symbol = -1;
            }

            if (this.type == 71 || this.type == 22 || this.type == 24 || this.type == 23) {
                this.marker.symbol = -1;
            }

            if (this.type == 55 || this.type == 54) {
                this.smooth = true;
            }

            if (this.type == 57 || this.type == 56) {
                this.smooth = false;
            }

            // Type 53 requires line fill type 0. Any other type found with fill type 0 gets -1
            // instead, so a fill left over from type 53 does not send a 54 or 56 series back to 53
            // at the next recompute.
            if (this.type == 53) {
                ((LineFillFormat) this.getFormat().getLine().getFillFormat()).setFillType((byte) 0);
            } else if (this.getFormat().getLine().getFillFormat().getFillType() == 0) {
                ((LineFillFormat) this.getFormat().getLine().getFillFormat()).setFillType((byte) -1);
            }

            // Non-exploded types reset explosion to 0; otherwise recomputeSeriesType would turn
            // them into 29, 30 or 67.
            if (this.type == 26 || this.type == 27 || this.type == 66) {
                this.explosion = 0;
            }

        }
    }

    final AggregatedDataPoints getAggregatedDataPointsIfAllowed() {
        // Returns null both when the type disallows aggregation and when no object was created
        // yet. An object created earlier survives type changes and is only hidden.
        return !ChartTypeCharacterizer.isAggregatedDataPointsAllowed(this.getType()) ? null : this.aggregatedDataPoints;
    }

    final String joinStringItems() {
        // Items are joined with single spaces; for example, "a" and "b" give "a b".
        return StringHelper.join(" ", this.stringItems.toArray(new String[0]));
    }

    final String getFormulaRef() {
        return this.formulaRef;
    }

    final SeriesIndexHolder getSeriesIndex() {
        return this.seriesIndex;
    }

    /**
     * Every getter that delegates to the group dereferences this field. It must be set before they
     * are called, or they throw NullPointerException.
     */
    final void setParentGroup(ChartSeriesGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    final void setName(IStringChartValue value) {
        // The value is cast to StringChartValue, so any other IStringChartValue implementation
        // throws ClassCastException.
        this.name = (StringChartValue) value;
    }

    final void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    final void setPlotOnSecondAxisFlag(boolean plotOnSecondAxis) {
        this.plotOnSecondAxis = plotOnSecondAxis;
    }

    final int getSplitValue() {
        return this.splitValue;
    }

    /**
     * Adjusts the series type to the current bar shape, explosion, marker, line fill and smoothing settings,
     * and refreshes the chart when the type changes.
     */
    final void recomputeSeriesType() {
        // The old type is kept so that axes and groups are refreshed only when the type really
        // changes.
        int originalType = this.type;
        // Each group of four 3D bar types differs only by shape, and the shape picks the member.
        // Shape 0 gives the first, 3 the second, 1 or 2 the third, and 4 or 5 the fourth. For
        // example, type 4 with shape 3 becomes 8. An unknown shape returns without changing the
        // type.
        if (ChartTypeCharacterizer.isBar3DChart(originalType)) {
            switch (originalType) {
                case 3:
                case 7:
                case 11:
                case 15:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 3;
                            break;
                        case 1:
                        case 2:
                            this.type = 11;
                            break;
                        case 3:
                            this.type = 7;
                            break;
                        case 4:
                        case 5:
                            this.type = 15;
                            break;
                        default:
                            return;
                    }
                    break;
                case 4:
                case 8:
                case 12:
                case 16:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 4;
                            break;
                        case 1:
                        case 2:
                            this.type = 12;
                            break;
                        case 3:
                            this.type = 8;
                            break;
                        case 4:
                        case 5:
                            this.type = 16;
                            break;
                        default:
                            return;
                    }
                    break;
                case 5:
                case 9:
                case 13:
                case 17:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 5;
                            break;
                        case 1:
                        case 2:
                            this.type = 13;
                            break;
                        case 3:
                            this.type = 9;
                            break;
                        case 4:
                        case 5:
                            this.type = 17;
                            break;
                        default:
                            return;
                    }
                    break;
                case 6:
                case 10:
                case 14:
                case 18:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 6;
                            break;
                        case 1:
                        case 2:
                            this.type = 14;
                            break;
                        case 3:
                            this.type = 10;
                            break;
                        case 4:
                        case 5:
                            this.type = 18;
                            break;
                        default:
                            return;
                    }
                    break;
                case 33:
                case 38:
                case 41:
                case 44:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 33;
                            break;
                        case 1:
                        case 2:
                            this.type = 41;
                            break;
                        case 3:
                            this.type = 38;
                            break;
                        case 4:
                        case 5:
                            this.type = 44;
                            break;
                        default:
                            return;
                    }
                    break;
                case 36:
                case 39:
                case 42:
                case 45:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 36;
                            break;
                        case 1:
                        case 2:
                            this.type = 42;
                            break;
                        case 3:
                            this.type = 39;
                            break;
                        case 4:
                        case 5:
                            this.type = 45;
                            break;
                        default:
                            return;
                    }
                    break;
                case 37:
                case 40:
                case 43:
                case 46:
                    switch (this.bar3DShape) {
                        case 0:
                            this.type = 37;
                            break;
                        case 1:
                        case 2:
                            this.type = 43;
                            break;
                        case 3:
                            this.type = 40;
                            break;
                        case 4:
                        case 5:
                            this.type = 46;
                            break;
                        default:
                            return;
                    }
                    break;
                default:
                    // A 3D bar type outside the seven groups is rejected here as well.
                    throw new com.aspose.slides.exceptions.Exception();
            }
        } else if (originalType == 29 || originalType == 26) {
            // Explosion 0 selects the first type of the pair and any other value the second. For
            // example, type 26 with explosion 25 becomes 29. The next two pairs follow the same
            // rule.
            this.type = this.getExplosion() == 0 ? 26 : 29;
        } else if (originalType == 30 || originalType == 27) {
            this.type = this.getExplosion() == 0 ? 27 : 30;
        } else if (originalType == 66 || originalType == 67) {
            this.type = this.getExplosion() == 0 ? 66 : 67;
        } else if (originalType == 71 || originalType == 70) {
            // Symbol 4 selects 70 and any other symbol 71. The three marker pairs below follow the
            // same rule.
            this.type = this.getMarker().getSymbol() != 4 ? 71 : 70;
        } else if (originalType == 19 || originalType == 22) {
            this.type = this.getMarker().getSymbol() != 4 ? 22 : 19;
        } else if (originalType == 20 || originalType == 23) {
            this.type = this.getMarker().getSymbol() != 4 ? 23 : 20;
        } else if (originalType == 21 || originalType == 24) {
            this.type = this.getMarker().getSymbol() != 4 ? 24 : 21;
        } else {
            boolean hasMarkers;
            boolean noLine;
            boolean smooth;
            switch (originalType) {
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    // For types 53 to 57, a symbol other than 4 with line fill type 0 gives 53.
                    // Otherwise that symbol gives 54 when smooth and 56 when not. Symbol 4 gives
                    // 55 when smooth and 57 when not. The defaults in updateDerivedState lead back
                    // to the same type here, provided a 55 or 57 series starts with symbol -1.
                    hasMarkers = this.getMarker().getSymbol() != 4;
                    noLine = this.getFormat().getLine().getFillFormat().getFillType() == 0;
                    smooth = this.getSmooth();
                    if (hasMarkers) {
                        this.type = noLine ? 53 : (smooth ? 54 : 56);
                    } else {
                        this.type = smooth ? 55 : 57;
                    }
                    break;
                default:
                    return;
            }
        }

        // refreshAxesAndData goes through getChart(), so it is reached only on an actual type
        // change.
        if (originalType != this.type) {
            this.refreshAxesAndData();
        }

    }

    /**
     * Gets the color of the series. (Read-only).
     */
    @Override
    public final Integer getAutomaticSeriesColor() {
        return (Integer) ColorValue.toObject(this.getAutomaticSeriesColorData());
    }

    /**
     * Gets the shape of the three-dimensional bar or column series, or -1 for other series types.
     */
    @Override
    public final int getBar3DShape() {
        // The stored shape keeps its value while a non-3D-bar type hides it.
        return !ChartTypeCharacterizer.isBar3DChart(this.getType()) ? -1 : this.bar3DShape;
    }

    /**
     * Gets the bubble size representation. (The parent series group representation)
     */
    @Override
    public final int getBubbleSizeRepresentation() {
        return this.parentGroup.getBubbleSizeRepresentation();
    }

    /**
     * Specifies how the bubble size is scaled. (The parent series group representation)
     */
    @Override
    public final int getBubbleSizeScale() {
        return this.parentGroup.getBubbleSizeScale();
    }

    /**
     * Gets the chart, the series belongs to. (Read-only)
     */
    @Override
    public final IChart getChart() {
        // The chart is resolved lazily from the parent chain and cached, and the one-element array
        // receives the result. If no Chart is found, the field stays null and the lookup repeats
        // on the next call.
        if (this.chart == null) {
            Chart[] charts = {this.chart};
            ComponentResolver.findParent(Chart.class, this.parentCollection, charts);
            this.chart = charts[0];
        }

        return this.chart;
    }

    /**
     * Gets a list of data points on chart series. (Read-only)
     */
    @Override
    public final IChartDataPointCollection getDataPoints() {
        return this.dataPoints;
    }

    /**
     * Gets the doughnut hole size of doughnut chart. (The parent series group representation)
     */
    @Override
    public final byte getDoughnutHoleSize() {
        return this.parentGroup.getDoughnutHoleSize();
    }

    /**
     * Represents object containing information about error bars properties for axis X.
     */
    @Override
    public final IErrorBarsFormat getErrorBarsXFormat() {
        // The error bar objects are created once and kept across type changes; a disallowed type
        // only hides them.
        return !ChartTypeCharacterizer.isErrorBarsXAllowed(this.type) ? null : this.errorBarsX;
    }

    /**
     * Represents object containing information about error bars properties for axis Y.
     */
    @Override
    public final IErrorBarsFormat getErrorBarsYFormat() {
        return !ChartTypeCharacterizer.isErrorBarsYAllowed(this.type) ? null : this.errorBarsY;
    }

    /**
     * Represents percentage of explosion for pie or doughnut chart series.
     */
    @Override
    public final int getExplosion() {
        return this.explosion;
    }

    /**
     * Gets the angle of the first slice for pie or doughnut chart series. (The parent series group representation)
     */
    @Override
    public final int getFirstSliceAngle() {
        return this.parentGroup.getFirstSliceAngle();
    }

    /**
     * Represents the formatting of a text, fill, and effects of the chart series. (Read-only).
     */
    @Override
    public final IFormat getFormat() {
        return this.format;
    }

    /**
     * Represents the gap depth between series of three-dimensional chart. (The parent series group representation)
     */
    @Override
    public final int getGapDepth() {
        // Keeps the low 16 bits as an unsigned value. A gap of 150 stays 150, while a raw -1 would
        // read as 65535.
        return this.parentGroup.getGapDepth() & '\uffff';
    }

    /**
     * Represents the gap between columns, or rows, of group and number of category or bubble series. (The parent series group representation)
     */
    @Override
    public final int getGapWidth() {
        // Same unsigned 16-bit masking as the gap depth.
        return this.parentGroup.getGapWidth() & '\uffff';
    }

    /**
     * Specifies whether shape fill of each negative data point in the series is inverted.
     */
    @Override
    public final boolean getInvertIfNegative() {
        return this.invertIfNegative;
    }

    /**
     * Color of inverted solid fill.
     */
    @Override
    public final IColorFormat getInvertedSolidFillColor() {
        return this.invertedSolidFillColor;
    }

    /**
     * Gets the data labels of the series.
     */
    @Override
    public final IDataLabelCollection getLabels() {
        return this.labels;
    }

    /**
     * Represents chart marker associated with the series.
     */
    @Override
    public final IMarker getMarker() {
        return this.marker;
    }

    /**
     * The series name (Read-only). The object representing a fixed value of the name, or the object defining a cell with name of this series.
     */
    @Override
    public final IStringChartValue getName() {
        return this.name;
    }

    /**
     * Gets number format code used for labels associated with chart series, specially used for bubble sizes.
     */
    @Override
    public final String getNumberFormatOfBubbleSizes() {
        return this.numberFormatOfBubbleSizes;
    }

    /**
     * Gets number format code used for all labels associated with chart series, except those for X, Y and bubble sizes.
     */
    @Override
    public final String getNumberFormatOfValues() {
        return this.numberFormatOfValues;
    }

    /**
     * Gets the number format code used for labels associated with chart series on X axis.
     */
    @Override
    public final String getNumberFormatOfXValues() {
        return this.numberFormatOfXValues;
    }

    /**
     * Gets number format code used for labels associated with chart series on Y axis.
     */
    @Override
    public final String getNumberFormatOfYValues() {
        return this.numberFormatOfYValues;
    }

    /**
     * Specifies order of the series in collection of the series.
     */
    @Override
    public final int getOrder() {
        return this.order;
    }

    /**
     * Specifies the overlap of bars or columns of the series group. (The parent series group representation)
     */
    @Override
    public final byte getOverlap() {
        return this.parentGroup.getOverlap();
    }

    /**
     * Specifies parent layout of the box and whisker series.
     */
    @Override
    public final int getParentLabelLayout() {
        return this.parentLabelLayout;
    }

    /**
     * Gets the parent series group of this chart series. (Read-only)
     */
    @Override
    public final IChartSeriesGroup getParentSeriesGroup() {
        return this.parentGroup;
    }

    @Override
    public final IParentComponent getParent_Immediate() {
        return this.parentCollection;
    }

    /**
     * Gets the pie split type for pie/doughnut of pie/doughnut series. (The parent series group representation).
     */
    @Override
    public final int getPieSplitBy() {
        return this.parentGroup.getPieSplitBy();
    }

    /**
     * Gets a list of split custom data point numbers for pie/doughnut of pie/doughnut series. (The parent series group representation).
     */
    @Override
    public final IPieSplitCustomPointCollection getPieSplitCustomPoints() {
        return this.parentGroup.getPieSplitCustomPoints();
    }

    /**
     * Gets the pie split position for pie/doughnut of pie/doughnut series. (The parent series group representation)
     */
    @Override
    public final double getPieSplitPosition() {
        return this.parentGroup.getPieSplitPosition();
    }

    /**
     * Specifies whether series is plotted on secondary (right) or primary (left) axis.
     */
    @Override
    public final boolean getPlotOnSecondAxis() {
        // Type 77 always plots on the secondary axis and 76 always on the primary, whatever the
        // stored flag says.
        if (this.getType() == 77) {
            return true;
        }
        return this.getType() == 76 ? false : this.plotOnSecondAxis;
    }

    /**
     * Gets the presentation, to which the chart series belongs to. (Read-only)
     */
    @Override
    public final IPresentation getPresentation() {
        // Null when no owning chart can be resolved.
        return this.getChart() != null ? this.getChart().getPresentation() : null;
    }

    /**
     * Gets the quartile method for BoxAndWhisker series.
     */
    @Override
    public final int getQuartileMethod() {
        return this.quartileMethod;
    }

    /**
     * Gets the legend entry related to the series, creating it on first access. (Read-only)
     */
    @Override
    public final ILegendEntryProperties getRelatedLegendEntry() {
        // Created on first access and reused afterwards.
        if (this.relatedLegendEntry == null) {
            this.relatedLegendEntry = new LegendEntryProperties(this);
        }
        return this.relatedLegendEntry;
    }

    /**
     * Gets the size of the second pie/pie of pie/bar of pie in relation to the size of the first pie. (The parent series group representation).
     */
    @Override
    public final int getSecondPieSize() {
        return this.parentGroup.getSecondPieSize();
    }

    /**
     * Specifies whether to show connector lines.
     */
    @Override
    public final boolean getShowConnectorLines() {
        return this.showConnectorLines;
    }

    @Override
    public final boolean getShowInnerPoints() {
        return this.showInnerPoints;
    }

    /**
     * Specifies whether the series shows the mean line.
     */
    @Override
    public final boolean getShowMeanLine() {
        return this.showMeanLine;
    }

    /**
     * Specifies whether shows mean markers.
     */
    @Override
    public final boolean getShowMeanMarkers() {
        return this.showMeanMarkers;
    }

    /**
     * Specifies whether shows outlier points.
     */
    @Override
    public final boolean getShowOutlierPoints() {
        return this.showOutlierPoints;
    }

    /**
     * Gets the slide, to which the chart series belongs to. (Read-only)
     */
    @Override
    public final IBaseSlide getSlide() {
        // Null when no owning chart can be resolved.
        return this.getChart() != null ? this.getChart().getSlide() : null;
    }

    /**
     * Specifies if the line should be drawn using default fitting formula or not.
     */
    @Override
    public final boolean getSmooth() {
        return this.smooth;
    }

    /**
     * Gets the trend lines of the series, or null if the series type has none.
     */
    @Override
    public final ITrendlineCollection getTrendLines() {
        // The collection is created once and kept across type changes; types without trend lines
        // only hide it.
        return !ChartTypeCharacterizer.hasSeriesTrendLines(this.type) ? null : this.trendLines;
    }

    /**
     * Gets type of the series.
     */
    @Override
    public final int getType() {
        return this.type;
    }

    final boolean isParentGroupFlagSet() {
        return this.parentGroup.isFlagSet();
    }

    /**
     * Gets the value which indicates whether chart series have lines (Read-only). (The parent series group representation)
     */
    @Override
    public final boolean hasSeriesLines() {
        return this.parentGroup.hasSeriesLines();
    }

    /**
     * Specifies whether series group should have up/down bars. (The parent series group representation)
     */
    @Override
    public final boolean hasUpDownBars() {
        return this.parentGroup.getUpDownBars().hasUpDownBars();
    }

    /**
     * Axes are refreshed before the series is regrouped. Both steps resolve the chart through
     * getChart().
     */
    final void refreshAxesAndData() {
        ((AxesManager) this.getChart().getAxes()).refreshAxes();
        ((SeriesGroupManager) this.getChart().getChartData().getSeriesGroups()).regroup(this);
    }

    final void setFormulaRef(String formulaRef) {
        this.formulaRef = formulaRef;
    }

    final String getSourceRef() {
        return this.sourceRef;
    }

    /**
     * Specifies if colors of different data points are varied. (The parent series group representation)
     */
    @Override
    public final boolean isColorVaried() {
        return this.parentGroup.isColorVaried();
    }

    final boolean isParentGroupSeriesFlag() {
        return this.parentGroup.isSeriesFlag();
    }

    ColorValue getAutomaticSeriesColorData() {
        // The holder stores the index as a long, and it is narrowed to int for array access.
        int index = (int) this.getSeriesIndex().getValue();
        // The palette is selected by chart style plus one, and the series index picks its entry.
        // Index 0 takes the first color of that palette.
        return ChartStylePalette.getSeriesColors((Chart) this.getChart(), this.getChart().getStyle() + 1)[index];
    }

    /**
     * Sets the shape of the three-dimensional bar or column series.
     */
    @Override
    public final void setBar3DShape(int value) {
        // Only 3D bar types accept a shape, so the setter cannot store one for other types.
        if (!ChartTypeCharacterizer.isBar3DChart(this.getType())) {
            throw new InvalidOperationException("Not applicable for non-Bar3dChart series type.");
        } else {
            int oldShape = this.bar3DShape;
            this.bar3DShape = value;
            if (oldShape != this.bar3DShape) {
                // Shapes 1 and 2 map to the same series type, as do 4 and 5. Switching within one
                // of these pairs keeps the type, so the recompute and the axis refresh are
                // skipped.
                if ((oldShape != 1 || this.bar3DShape != 2) && (oldShape != 2 || this.bar3DShape != 1) && (oldShape != 4 || this.bar3DShape != 5) && (oldShape != 5 || this.bar3DShape != 4)) {
                    this.recomputeSeriesType();
                }

            }
        }
    }

    /**
     * Represents percentage of explosion for pie or doughnut chart series.
     */
    @Override
    public final void setExplosion(int value) {
        // Only a real change re-derives the type. For example, setting 0 on a type 29 series turns
        // it into 26.
        if (this.explosion != value) {
            this.explosion = value;
            this.recomputeSeriesType();
        }
    }

    /**
     * Specifies whether shape fill of each negative data point in the series is inverted.
     */
    @Override
    public final void setInvertIfNegative(boolean value) {
        // Stores the series value and pushes it to every existing data point, overwriting any
        // per-point value set earlier.
        this.invertIfNegative = value;
        Iterator iterator = this.dataPoints.iterator();
        try {
            while (iterator.hasNext()) {
                ((ChartDataPoint) iterator.next()).setInvertIfNegative(value);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets the number format code used for labels associated with chart series, specially used for bubble sizes.
     */
    @Override
    public final void setNumberFormatOfBubbleSizes(String value) {
        this.numberFormatOfBubbleSizes = value;
    }

    /**
     * Sets the number format code used for all labels associated with chart series, except those for X, Y and bubble sizes.
     */
    @Override
    public final void setNumberFormatOfValues(String value) {
        this.numberFormatOfValues = value;
    }

    /**
     * Sets the number format code used for labels associated with chart series on X axis.
     */
    @Override
    public final void setNumberFormatOfXValues(String value) {
        this.numberFormatOfXValues = value;
    }

    /**
     * Sets the number format code used for labels associated with chart series on Y axis.
     */
    @Override
    public final void setNumberFormatOfYValues(String value) {
        this.numberFormatOfYValues = value;
    }

    /**
     * Specifies order of the series in collection of the series.
     */
    @Override
    public final void setOrder(int value) {
        // Stored as given; other series are not renumbered.
        this.order = value;
    }

    /**
     * Specifies parent layout of the box and whisker series.
     */
    @Override
    public final void setParentLabelLayout(int value) {
        this.parentLabelLayout = value;
    }

    /**
     * Specifies whether series is plotted on secondary (right) or primary (left) axis.
     */
    @Override
    public final void setPlotOnSecondAxis(boolean value) {
        // Rejects the values that getPlotOnSecondAxis would override for 76 and 77. Any accepted
        // value refreshes axes and groups, even if it is unchanged.
        if (value && this.getType() == 76) {
            throw new InvalidOperationException("Histogram series can\'t be plotted on secondary axis");
        } else if (!value && this.getType() == 77) {
            throw new InvalidOperationException("ParetoLine series can\'t be plotted on primary axis");
        } else {
            this.plotOnSecondAxis = value;
            this.refreshAxesAndData();
        }
    }

    /**
     * Sets the quartile method for BoxAndWhisker series.
     */
    @Override
    public final void setQuartileMethod(int value) {
        this.quartileMethod = value;
    }

    /**
     * Specifies whether to show connector lines.
     */
    @Override
    public final void setShowConnectorLines(boolean value) {
        this.showConnectorLines = value;
    }

    @Override
    public final void setShowInnerPoints(boolean value) {
        this.showInnerPoints = value;
    }

    /**
     * Specifies whether the series shows the mean line.
     */
    @Override
    public final void setShowMeanLine(boolean value) {
        this.showMeanLine = value;
    }

    /**
     * Specifies whether shows mean markers.
     */
    @Override
    public final void setShowMeanMarkers(boolean value) {
        this.showMeanMarkers = value;
    }

    /**
     * Specifies whether shows outlier points.
     */
    @Override
    public final void setShowOutlierPoints(boolean value) {
        this.showOutlierPoints = value;
    }

    /**
     * Specifies if the line should be drawn using default fitting formula or not.
     */
    @Override
    public final void setSmooth(boolean value) {
        // Only a real change re-derives the type. For types 53 to 57 this moves between the smooth
        // and straight variants; for example, 56 becomes 54.
        if (this.smooth != value) {
            this.smooth = value;
            this.recomputeSeriesType();
        }
    }

    /**
     * Sets type of the series.
     */
    @Override
    public final void setType(int value) {
        if (value == 73) {
            throw new InvalidOperationException("It\'s meaningless to assign ChartType.SeriesOfMixedTypes value to ChartSeries.Type.");
        } else {
            // Assigning the current type is a no-op. It leaves the marker, smoothing, explosion
            // and axes untouched.
            if (this.type != value) {
                // Same default as in the constructor: switching to an exploded pie type starts at
                // 25 percent so the recompute keeps it exploded.
                if (value == 29 || value == 30 || value == 67) {
                    this.explosion = 25;
                }

                this.type = value;
                this.updateDerivedState();
                // Derived state is applied first, so axes and regrouping see the final marker,
                // smoothing and fill.
                this.refreshAxesAndData();
            }

        }
    }

    final boolean isParentGroupDataFlag() {
        return this.parentGroup.isDataFlag();
    }

    final AggregatedDataPoints getOrCreateAggregatedDataPoints() {
        // The exception message names the current type through its ChartType enum name.
        if (!ChartTypeCharacterizer.isAggregatedDataPointsAllowed(this.getType())) {
            throw new InvalidOperationException(StringHelper.concat("Aggregated data points are not supported by series type ", EnumHelper.getName(ChartType.class, this.getType())));
        } else {
            if (this.aggregatedDataPoints == null) {
                this.aggregatedDataPoints = new AggregatedDataPoints(this);
            }

            // Refreshed on every call, including when the object already exists.
            this.aggregatedDataPoints.refresh();
            return this.aggregatedDataPoints;
        }
    }

}
