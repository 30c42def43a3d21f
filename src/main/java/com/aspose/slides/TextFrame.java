/*
 * Holds the paragraphs of an AutoShape, table cell, SmartArt shape or overridable-text parent and
 * turns them into formatted, laid-out text. Effective formats for the nine outline levels are
 * built by layering presentation, master, shape-style, child-frame and own text styles, and are
 * cached against the frame format's change-tracker version. computeFrames derives the shape frame,
 * insets and text rectangle, then calls updateLayout, which builds or reuses a TextLayout and may
 * run the autofit scale search. computeTextTransform then places that layout by rotation, flip and
 * vertical type. Highlighting maps regex matches over the joined text back onto portions,
 * splitting portions at match edges. The layout field must be set by updateLayout,
 * layoutSimpleText or setLayout before renderText or the extent getters run.
 */
package com.aspose.slides;

import com.aspose.slides.Collections.Generic.Dictionary;
import com.aspose.slides.Collections.Generic.List;
import com.aspose.slides.exceptions.ArgumentException;
import com.aspose.slides.exceptions.ArgumentNullException;
import com.aspose.slides.exceptions.NullReferenceException;
import com.aspose.slides.internal.casts.TypeCasts;
import com.aspose.slides.internal.drawing.HighlightColor;
import com.aspose.slides.internal.drawing.PointF;
import com.aspose.slides.internal.drawing.RectangleF;
import com.aspose.slides.internal.drawing.SizeF;
import com.aspose.slides.internal.drawing2d.TransformMatrix;
import com.aspose.slides.internal.regex.Regex;
import com.aspose.slides.internal.regex.RegexMatch;
import com.aspose.slides.internal.support.ByteIntMap;
import com.aspose.slides.internal.support.StringSupport;
import com.aspose.slides.ms.System.DoubleExtensions;
import com.aspose.slides.ms.System.FloatExtensions;
import com.aspose.slides.ms.System.IDisposable;
import com.aspose.slides.ms.System.MathExtensions;
import com.aspose.slides.ms.System.ObjectExtensions;
import com.aspose.slides.ms.System.StringExtensions;

import java.util.Iterator;

/**
 * Slide and presentation components are resolved lazily through the parent chain and cached once
 * found, so a frame only works fully after its parent is attached.
 */
public final class TextFrame implements ITextFrame, IParentComponent
{
	/**
	 * Current line layout; null until a layout method runs and again after resetLayout. Its
	 * version and slideId let updateLayout skip rebuilding.
	 */
	private TextLayout layout;
	/**
	 * Set by layoutText instead of a plain layout when any portion is a math portion.
	 */
	private TextEffect textEffect;
	/**
	 * Filled on first successful resolution by getPresentationComponent and reused afterwards.
	 */
	private com.aspose.slides.IPresentationComponent presentationComponent;
    private boolean enabled;
    /**
     * Filled on first successful resolution by getSlideComponent; getPresentation and getSlide
     * both read through it.
     */
    private com.aspose.slides.ISlideComponent slideComponent;
	/**
	 * Set once by the constructor, which rejects null and any type outside the four accepted
	 * kinds.
	 */
	private com.aspose.slides.IParentComponent parentComponent = null;
	/**
	 * Created on first call to getHyperlinkQueries.
	 */
	private HyperlinkQueries hyperlinkQueries;
	// placeholder type -> master text style: 1 title, 2 body, 0 none
	static final ByteIntMap<Byte, Integer> placeholderLevels = new ByteIntMap<Byte, Integer>();

	/**
	 * Seeds the placeholder map once per class load; autofitText treats value 1 as a title, and
	 * computeEffectiveFormats picks the master style from the value.
	 */
	static
	{
		placeholderLevels.put((byte) 0, 1);
		placeholderLevels.put((byte) 2, 1);
		placeholderLevels.put((byte) 1, 2);
		placeholderLevels.put((byte) 3, 2);
		placeholderLevels.put((byte) 8, 2);
		placeholderLevels.put((byte) 9, 2);
		placeholderLevels.put((byte) 10, 2);
		placeholderLevels.put((byte) 11, 2);
		placeholderLevels.put((byte) 12, 2);
		placeholderLevels.put((byte) 13, 2);
		placeholderLevels.put((byte) 14, 2);
		placeholderLevels.put((byte) 15, 2);
		placeholderLevels.put((byte) 4, 0);
		placeholderLevels.put((byte) 5, 0);
		placeholderLevels.put((byte) 6, 0);
		placeholderLevels.put((byte) 7, 0);
	}

	/**
	 * Frame-level settings; its change-tracker version also decides when the cached paragraph
	 * formats are stale.
	 */
	TextFrameFormat frameFormat;
	/**
	 * Font colour produced alongside the last effective-format computation, written back from a
	 * one-element array.
	 */
	ColorData fontColor;
	private ParagraphCollection paragraphs;
	/**
	 * Change-tracker version of frameFormat at the last computation; -1 never matches, so the
	 * first call always computes.
	 */
	private int cachedLayoutVersion = -1;
	/**
	 * Cached result of getEffectiveParagraphFormats, one entry per outline level (nine in all).
	 */
	private IParagraphFormat[] paragraphFormats;
	/*@internal*/
	TextFrame(com.aspose.slides.IParentComponent parentComponent)
	{
		// Null and wrong-typed parents are rejected here, so code later in the class can cast
		// parentComponent to one of the accepted kinds.
		if (parentComponent == null)
		{
			throw new ArgumentNullException();
		}

		if (!TypeCasts.isInstance(parentComponent, AutoShape.class) &&
			!TypeCasts.isInstance(parentComponent, Cell.class) &&
			!TypeCasts.isInstance(parentComponent, IOverridableText.class) &&
			!TypeCasts.isInstance(parentComponent, SmartArtShape.class))
		{
			// The message carries the runtime class name of the rejected parent.
			throw new ArgumentException(StringExtensions.concat("Incorrect type of parent ISlideComponent: ",
				ObjectExtensions.getType(parentComponent).getName()));
		}

		this.parentComponent = parentComponent;
		// Both the format and the paragraph collection receive this frame as their owner.
		this.frameFormat = new TextFrameFormat(this);
        this.paragraphs = new ParagraphCollection(this);
        this.setEnabled(true);
	}

	/**
	 * <p>Returns paragraph formats of parent presentation, one for each of the nine levels.</p>
	 */
	private ParagraphFormat[] getPresentationFormats()
	{
		ParagraphFormat[] paragraphFormats = new ParagraphFormat[9];
		// Without a presentation, all nine entries point to the same static default format object.
		if (((IPresentation)null) != this.getPresentation())
		{
			TextStyle style = ((Presentation)this.getPresentation()).defaultTextStyle;
			for (int i = 0; i < 9; i++)
			{
				// Levels come straight from the presentation's default text style, with no
				// combining against the default paragraph format.
				paragraphFormats[i] = (ParagraphFormat)style.getLevel(i);
			}			
		}
		else
		{
			for (int i = 0; i < 9; i++)
			{
				paragraphFormats[i] = (ParagraphFormat) Presentation.defaultParagraphFormat;
			}
		}
		return paragraphFormats;
	}

	/// <summary>
	/// Searches nearest master slide.
	/// </summary>
	private static MasterSlide findMasterSlide(BaseSlide slide)
	{
		// Checks for a normal slide first, then a layout slide, then a master; a master slide
		// returns itself and any other kind yields null.
		Slide slideObj = TypeCasts.tryCast(slide, Slide.class);
		if (slideObj != null)
		{
			return (MasterSlide)slideObj.getMasterSlideInternal();
		}

		LayoutSlide layoutSlide = TypeCasts.tryCast(slide, LayoutSlide.class);
		if (layoutSlide != null)
		{
			return (MasterSlide)layoutSlide.getMasterSlide();
		}

		MasterSlide masterSlide = TypeCasts.tryCast(slide, MasterSlide.class);
		return masterSlide;
	}

	/**
	 * Computes the text rectangle for upright text: the geometry's text rect is placed at its
	 * centre, that centre is rotated with the shape about the shape centre, and width and height
	 * are swapped when the angle lies nearer a quarter or three-quarter turn, so the text stays
	 * horizontal.
	 */
	private static RectangleF getRotatedBounds(GeometryShape shape, ShapeFrame shapeFrame)
	{
		float angle = shapeFrame.getRotation();
		// A missing rotation is treated as no rotation.
		if (FloatExtensions.isNaN(angle))
			angle = 0;

		// Reduces the angle modulo 360; Java's % keeps the sign of a negative angle.
		angle = angle % 360;
		// The text rect is computed at origin 0,0, so its X and Y are offsets inside the shape.
		RectangleF currentBounds = shape.getShapeGeometry().getTextRect(shape, 0, 0, shapeFrame.getWidth(), shapeFrame.getHeight()).getBounds();

		TransformMatrix matr = new TransformMatrix();
		matr.rotateAt
		(
			angle,
			new PointF(shapeFrame.getX() + shapeFrame.getWidth() / 2, shapeFrame.getY() + shapeFrame.getHeight() / 2).copy()
		);

		// With a vertical flip the text rect sits mirrored inside the shape, so its centre moves
		// down by the unused height.
		float shiftF = shapeFrame.getFlipV() == 1 ? (shapeFrame.getHeight() - currentBounds.getHeight()) : 0f;

		PointF center =
			matr.transformPoint
			(
				new PointF(
				shapeFrame.getX() + currentBounds.getX() + currentBounds.getWidth() / 2,
				shapeFrame.getY() + currentBounds.getY() + currentBounds.getHeight() / 2 + shiftF)
			).copy();

		float w = currentBounds.getWidth();
		float h = currentBounds.getHeight();

		// Example: at 100 degrees a 200 by 50 text rect becomes 50 by 200 around the same rotated
		// centre.
		if ((angle > 45f && angle < 135f) || (angle > 225f && angle < 315f))
		{
			h = currentBounds.getWidth();
			w = currentBounds.getHeight();
		}

		return new RectangleF(
			center.getX() - w / 2,
			center.getY() - h / 2,
			w,
			h);
	}

	/**
	 * Searches for the font scale and line-spacing reduction that make the text fit textHeight,
	 * building a fresh layout and storing the winning pair in frameFormat. It first checks whether
	 * the stored pair is still the tightest, then binary-searches the font scale on a 0.025 grid
	 * between 0.25 and 1, then walks down that grid, raising the reduction in 0.1 steps up to 0.2
	 * until more than 5% of the height is left free.
	 */
	private void autofitText(float textWidth, float textHeight, GeometryShape shape, LayoutContext layoutContext)
	{
        float fontScaleF = frameFormat.getFontScale();
        float lineScaleF = frameFormat.getLineSpacingReduction();

		// The reduction never goes above 0.2 and grows in steps of 0.1.
		float maxLineScale = 0.2f;
		float deltaLineScale = 0.1f;

		float minFontScale = 0.25f;
		float maxFontScale = 1.0f;
        float deltaFontScale = 0.025f;

        layout = new TextLayout(this, textWidth, textHeight, getSlide(), layoutContext);

		// A stored pair from an earlier fit is rechecked by growing the font one step with no
		// reduction; puExtent holds the height measured before that change.
		if ((fontScaleF < 1) || lineScaleF > 0)
		{
			float puExtent = getTextExtentWithSpacing().getHeight();
			if (fontScaleF < 1)
				fontScaleF += deltaFontScale;
            layout.applyScales(fontScaleF, 0);
			// If one step larger overflows while the first measurement fit, the stored pair is the
			// tightest and is reapplied. Example: box 100, first height 96, height at the larger
			// scale 104, so the stored pair stays.
			if (getTextExtentWithSpacing().getHeight() > textHeight && puExtent < textHeight)
			{
                layout.applyScales(this.frameFormat.getFontScale(), this.frameFormat.getLineSpacingReduction());
				return;
			}
			else
			{
                // The recheck failed, so the search restarts from full size and no reduction.
                fontScaleF = 1;
                lineScaleF = 0;
			}
		}

		// Only overflow triggers shrinking; text that fits stores the current pair, which is 1 and
		// 0 after a reset.
		if (getTextExtentWithSpacing().getHeight() > textHeight)
		{
			// Title placeholders skip the search and fall back to a fixed 0.9 font scale.
			boolean placeholderTypeTitle = shape.getPlaceholder() != null && placeholderLevels.get(shape.getPlaceholder().getType()).intValue() == 1;
			if (!placeholderTypeTitle)
			{
				// binary search for the largest font scale that still overflows
				while (maxFontScale - minFontScale > deltaFontScale + 0.0001f)
				{
					// Midpoint snapped down to the 0.025 grid: from 0.25..1 the first probe is
					// 0.25 + 0.025 * floor(15) = 0.625. Probes use the full 0.2 reduction, so
					// maxFontScale ends as the smallest scale still overflowing and minFontScale
					// as the largest fitting one.
					float testFontScale = (float)(minFontScale + deltaFontScale *
						(MathExtensions.floor((maxFontScale - minFontScale) / deltaFontScale / 2)));
                    layout.applyScales(testFontScale, 0.2f);
					if (getTextExtentWithSpacing().getHeight() > textHeight)
						maxFontScale = testFontScale;
					else
						minFontScale = testFontScale;
				}

                // Walks down from maxFontScale one grid step at a time, trying reductions 0, 0.1
                // and 0.2 at each scale.
                layout.applyScales(maxFontScale, 0);
				while (maxFontScale >= minFontScale)
				{
					while (lineScaleF <= maxLineScale)
					{
                        layout.fitToHeight(textHeight, lineScaleF);

						// A ratio above 1.05 means at least 5% spare height; e.g. box 100 with
						// text 94 gives about 1.064 and ends the search.
						float scaleY = textHeight / getTextExtentWithSpacing().getHeight();
						if (scaleY > 1.05f)
						{
							// When the fit needed full reduction, up to four smaller scales are
							// tried with only 0.1 reduction. The first candidate leaving less
							// spare room than scaleY ends the loop, and it is stored only if it
							// still leaves more than 5%.
							if (lineScaleF == maxLineScale)
							{
								// try up to three smaller font scales with a smaller line spacing reduction
								float currentFontScale = maxFontScale;
								while (currentFontScale >= maxFontScale - deltaFontScale * 3)
								{
									currentFontScale -= deltaFontScale;
                                    layout.applyScales(currentFontScale, deltaLineScale);
									float fontScale = textHeight / getTextExtentWithSpacing().getHeight();
									if (fontScale < scaleY)
									{
										if (fontScale > 1.05f)
										{
                                            this.frameFormat.setFontScale(currentFontScale);
                                            this.frameFormat.setLineSpacingReduction(deltaLineScale);
											return;
										}
										break;
									}
								}
							}
                            // Otherwise the scale and reduction that first fitted are stored.
                            this.frameFormat.setFontScale(maxFontScale);
                            this.frameFormat.setLineSpacingReduction(lineScaleF);
							// A single line gets the full 0.2 reduction no matter which step
							// fitted.
							if (layout.getLines().length == 1)
                                this.frameFormat.setLineSpacingReduction(0.2f);
							return;
						}
                        lineScaleF += deltaLineScale;
					}

                    // No reduction fitted at this scale, so the reduction resets and the font
                    // drops one grid step.
                    lineScaleF = 0;
                    maxFontScale -= deltaFontScale;
                    layout.applyScales(maxFontScale, 0);
				}

                // Nothing fitted down to minFontScale: the scale reached when the loop ended is
                // kept with full reduction.
                fontScaleF = maxFontScale;
                lineScaleF = 0.2f;
			}
			else
			{
                // The title fallback keeps the current reduction.
                fontScaleF = 0.9f;
                layout.applyScales(fontScaleF, lineScaleF);
			}
		}

        // Stores the result; later layouts and the stored-pair recheck read these values from
        // frameFormat.
        this.frameFormat.setFontScale(fontScaleF);
        this.frameFormat.setLineSpacingReduction(lineScaleF);
	}

	/**
	 * Overlays a shape style on the default paragraph format and the level formats. A font colour
	 * whose type is not -1 becomes a solid fill and is reported through fontColor[0]. Font
	 * collection index 1 takes the theme owner's minor fonts and 2 the slide theme's major fonts
	 * for Latin, East Asian and complex script.
	 */
	private void applyShapeStyleFormats(IShapeStyle shapeStyle, BaseSlide slide, IParagraphFormat paraFormat,
			ITextStyle textStyle, IParagraphFormat[] paragraphFormats, ColorData[] fontColor)
	{
		if (shapeStyle.getFontColor().getColorType() != -1)
		{
			IFillFormat fontFillFormat = paraFormat.getDefaultPortionFormat().getFillFormat();

			fontColor[0] = ((ColorFormat)shapeStyle.getFontColor()).getColorData();

			fontFillFormat.setFillType(FillType.Solid);
			fontFillFormat.getSolidFillColor().copyFrom(shapeStyle.getFontColor());

			for (int i = 0; i < paragraphFormats.length; i++)
			{
				// Null levels stay null so the final combine in computeEffectiveFormats can fill
				// them with the shared default.
				if (paragraphFormats[i] != null)
				{
					// A non-null level is replaced by a new format built from the text style level
					// before colouring, so the earlier contents of that entry are not carried
					// over.
					paragraphFormats[i] = new ParagraphFormat(textStyle.getLevel(i), this);
					fontFillFormat = paragraphFormats[i].getDefaultPortionFormat().getFillFormat();
					fontFillFormat.setFillType(FillType.Solid);
					fontFillFormat.getSolidFillColor().copyFrom(shapeStyle.getFontColor());
				}
			}
		}

		IFontsEffectiveData fnt = null;
		// Any other index leaves the fonts unchanged.
		switch (shapeStyle.getFontCollectionIndex())
		{
			case 1:
				fnt = slide.getThemeOwner().createThemeEffective().getFontScheme().getMinor();
				break;
			case 2:
				fnt = slide.createThemeEffective().getFontScheme().getMajor();
				break;
		}

		if (fnt != null)
		{
			paraFormat.getDefaultPortionFormat().setLatinFont(fnt.getLatinFont());
			paraFormat.getDefaultPortionFormat().setEastAsianFont(fnt.getEastAsianFont());
			paraFormat.getDefaultPortionFormat().setComplexScriptFont(fnt.getComplexScriptFont());

			for (int i = 0; i < paragraphFormats.length; i++)
			{
				if (paragraphFormats[i] != null)
				{
					paragraphFormats[i].getDefaultPortionFormat().setLatinFont(fnt.getLatinFont());
					paragraphFormats[i].getDefaultPortionFormat().setEastAsianFont(fnt.getEastAsianFont());
					paragraphFormats[i].getDefaultPortionFormat().setComplexScriptFont(fnt.getComplexScriptFont());
				}
			}
		}
	}

	/**
	 * Records each portion's start offset in the joined text along with the portion, collects
	 * every match offset and length, and passes both queues to applyHighlights.
	 */
	private void highlightMatches(Regex regex, HighlightColor color)
	{
		String text = getTextContent();
		// Without any match, no portion is scanned or changed.
		if (regex.isMatch(text))
		{
			List<Integer> startPositions = new List<Integer>();
			List<Portion> portions = new List<Portion>();
			List<Integer> matchStartPositions = new List<Integer>();
			List<Integer> matchLengths = new List<Integer>();

			int startPosition = 0;
			Iterator paragraphIterator = getParagraphs().iterator();
			try
			{
				while (paragraphIterator.hasNext())
				{
					Iterator portionIterator = ((Paragraph)paragraphIterator.next()).getPortions().iterator();
					try
					{
						while (portionIterator.hasNext())
						{
							Portion portion = (Portion)portionIterator.next();
							startPositions.addItem(startPosition);
							portions.addItem(portion);
							// Each portion advances the running offset by its own text length.
							startPosition += portion.getTextInternal().length();
						}
					}
					finally
					{
						if (TypeCasts.implementsType(portionIterator, IDisposable.class))
						{
							((IDisposable)portionIterator).dispose();
						}
					}
					// Advances one extra position past each paragraph, so paragraphs 'ab' and 'c'
					// give portion starts 0 and 3.
					startPosition++;
				}
			}
			finally
			{
				if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
				{
					((IDisposable)paragraphIterator).dispose();
				}
			}

			Iterator<RegexMatch> matchIterator = regex.getMatches(text).iterator();
			try
			{
				while (matchIterator.hasNext())
				{
					RegexMatch match = matchIterator.next();
					matchStartPositions.addItem(match.getIndex());
					matchLengths.addItem(match.getLength());
				}
			}
			finally
			{
				if (TypeCasts.implementsType(matchIterator, IDisposable.class))
				{
					((IDisposable)matchIterator).dispose();
				}
			}

			applyHighlights(text, startPositions, portions, matchStartPositions, matchLengths, color.copy());
		}
	}

	/**
	 * Walks the joined text one character at a time, consuming the heads of the portion and match
	 * queues. When a portion starts, it may be split so that a match edge falls on a portion edge,
	 * and the first highlighted character inside each portion sets that portion's highlight
	 * colour. Split pieces go into the paragraph and back into the portion queue, so the queues
	 * change while the loop runs.
	 */
	private void applyHighlights(String s, List<Integer> portionStartPositions, List<Portion> portions, List<Integer> matchStartPositions,
		List<Integer> matchLengths, HighlightColor color)
	{
		Portion portion = null;
		boolean isFirst = true;
		boolean isHighlighting = false;
		int matchLength = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (portionStartPositions.size() > 0 && i == portionStartPositions.get_Item(0).intValue())
			{
				portion = portions.get_Item(0);
				portionStartPositions.removeAt(0);
				portions.removeAt(0);

				// split the portion at the match boundaries
				if (matchStartPositions.size() > 0 && portion.getTextInternal().length() + i > matchStartPositions.get_Item(0).intValue())
				{
					// The match starts inside this portion. Example: portion 'abcdef' at 0 with a
					// match at 2 becomes 'ab' plus 'cdef'; 'cdef' is queued at offset 2 and
					// checked again when the scan reaches it.
					if (i < matchStartPositions.get_Item(0).intValue())
					{
						int index = matchStartPositions.get_Item(0).intValue() - i;
						String preStr = StringExtensions.substring(portion.getTextInternal(), 0, index);
						String postStr = StringExtensions.substring(portion.getTextInternal(), index);

						Portion newPor = new Portion(portion);
						newPor.setTextInternal(preStr);
						portion.setTextInternal(postStr);

						// The requeued remainder keeps the original object; the new prefix copy
						// goes into the paragraph in front of it.
						portionStartPositions.insertItem(0, matchStartPositions.get_Item(0));
						portions.insertItem(0, portion);

						int idx = portion.getParagraphInternal().getPortions().indexOf(portion);
						portion.getParagraphInternal().getPortions().insert(idx, newPor);
						// Scanning continues on the prefix, which ends before the match and so is
						// never coloured.
						portion = newPor;
					}
					else if (portion.getTextInternal().length() + i > matchStartPositions.get_Item(0).intValue() + matchLengths.get_Item(0).intValue())
					{
						int index = matchStartPositions.get_Item(0).intValue() + matchLengths.get_Item(0).intValue() - i;

						String preStr = StringExtensions.substring(portion.getTextInternal(), 0, index);
						String postStr = StringExtensions.substring(portion.getTextInternal(), index);

						Portion newPor = new Portion(portion);

						newPor.setTextInternal(postStr);
						portion.setTextInternal(preStr);
                            
						portionStartPositions.insertItem(0, matchStartPositions.get_Item(0).intValue() + matchLengths.get_Item(0).intValue());
						portions.insertItem(0, newPor);

						int idx = portion.getParagraphInternal().getPortions().indexOf(portion) + 1;
						portion.getParagraphInternal().getPortions().insert(idx, newPor);
					}
                        
				}

				// Each newly entered portion has its colour set once, on its first highlighted
				// character.
				isFirst = true;
			}

			// Loads the length of the head match when none is being counted down.
			if (matchLength == 0)
			{
				matchLength = matchLengths.get_Item(0).intValue();
			}

			if (!isHighlighting)
			{
				// Highlighting starts exactly at the head match offset.
				isHighlighting = i == matchStartPositions.get_Item(0).intValue();
			}

			if (isHighlighting)
			{
				if (isFirst)
				{
					ColorFormat fillColor = (ColorFormat)portion.getPortionFormat().getHighlightColor();
					fillColor.setColor(color.copy());
					isFirst = false;
				}
				// Counts down the match length; at zero the match leaves the queue and the next
				// match becomes the head.
				if (--matchLength == 0)
				{
					matchStartPositions.removeAt(0);
					matchLengths.removeAt(0);
					isHighlighting = false;
				}
			}

			// Stops as soon as every match is used up, leaving later text untouched.
			if (matchStartPositions.size() == 0)
			{
				break;
			}
		}
	}

	/**
	 * Builds nine level formats for a table cell. Levels start from the master's other style, or
	 * the presentation default style without a master, combined with the default paragraph format;
	 * cell-style bold, italic and colour come next, and the frame's own text style is applied
	 * last.
	 */
	private IParagraphFormat[] getTableCellFormats(BaseSlide slide, IMasterSlide masterSlide, CellTextStyle cellStyle,
			ColorData[] fontColor)
	{
		ParagraphFormat[] paragraphFormats = new ParagraphFormat[9];
		fontColor[0] = null;
		TextStyle textStyle = ((Presentation)slide.getPresentation()).defaultTextStyle;
		if (masterSlide != null)
		{
			textStyle = (TextStyle)masterSlide.getOtherStyle();
		}

		// Without a cell style the master style is not used, and each level starts as a fresh copy
		// of the default paragraph format.
		if (cellStyle != null)
		{
			for (int i = 0; i < 9; i++)
			{
				paragraphFormats[i] = (ParagraphFormat)textStyle.getLevel(i);
                if (paragraphFormats[i] == null)
                {
                    // An empty style level becomes a copy of the default format so the cell
                    // settings below always have a target.
                    paragraphFormats[i] = new ParagraphFormat(Presentation.defaultParagraphFormat, this);
                }
                else
                {
                    paragraphFormats[i] = paragraphFormats[i].combine(Presentation.defaultParagraphFormat);
                }
			}
		}
		else
		{
			for (int i = 0; i < 9; i++)
			{
                paragraphFormats[i] = new ParagraphFormat(Presentation.defaultParagraphFormat, this);
			}
		}

		if (cellStyle != null)
		{
			// The resolved colour goes out through fontColor[0], while each level's fill gets a
			// fixed scheme colour instead of that value.
			fontColor[0] = ((ColorFormat)cellStyle.getFontColor()).resolveColorData(slide, null);

			for (int i = 0; i < 9; i++)
			{
				paragraphFormats[i].getDefaultPortionFormat().setFontBold(cellStyle.getFontBold());
				paragraphFormats[i].getDefaultPortionFormat().setFontItalic(cellStyle.getFontItalic());
				if (fontColor[0] != null)
				{
					paragraphFormats[i].getDefaultPortionFormat().getFillFormat().setFillType(FillType.Solid);
					paragraphFormats[i].getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(12);
				}
			}
		}

		// The frame's own text style goes last, so it overrides the cell style.
		if (frameFormat.getTextStyleInternal() != null)
		{
			for (int i = 0; i < 9; i++)
			{
				paragraphFormats[i] =
					(ParagraphFormat)frameFormat.getTextStyleInternal().applyToLevel(i, paragraphFormats[i]);
			}
		}

		return paragraphFormats;
	}

	/**
	 * <p>Returns paragraph formats of slide, one for each of the nine levels.</p>
	 */
	private ParagraphFormat[] getSlideFormats(BaseSlide slide, ColorData[] fontColor)
	{
		ParagraphFormat[] paragraphFormats = new ParagraphFormat[9];
		fontColor[0] = null;
		MasterSlide masterSlide = TextFrame.findMasterSlide(slide);

		// Unlike getPresentationFormats, a missing presentation is an error here.
		if (((IPresentation)null) == this.getPresentation())
			throw new NullReferenceException("Presentation couldn't be empty.");

		TextStyle textStyle = ((Presentation)this.getPresentation()).defaultTextStyle;
		for (int i = 0; i < 9; i++)
		{
			paragraphFormats[i] = (ParagraphFormat)textStyle.getLevel(i);
		}

		IParagraphFormat defaultFormat = textStyle.getDefaultParagraphFormat();

		// Empty levels fall back to a blank format sharing the default format's parent, combined
		// with the master's body default when a master exists; filled levels combine with the
		// static default. fontColor[0] is always left null.
		ParagraphFormat zeroFormat = new ParagraphFormat(((IParentComponent)defaultFormat).getParent_Immediate());

		if (masterSlide != null)
		{
			zeroFormat = zeroFormat.combine(masterSlide.getBodyStyle().getDefaultParagraphFormat());
		}

		for (int i = 0; i < 9; i++)
		{
			paragraphFormats[i] =
				paragraphFormats[i] == null ? zeroFormat : paragraphFormats[i].combine(Presentation.defaultParagraphFormat);
		}            
		return (ParagraphFormat[]) paragraphFormats;
	}

	/**
	 * Renders each math portion through its own MathRenderer in paragraph order. Returns false
	 * before drawing when math and text are mixed or a math paragraph is unsupported, and also
	 * stops with false at the first non-math portion.
	 */
	private boolean renderMathPortions(RenderContext context, LayoutContext layoutContext)
	{
		if (!isMathOrTextOnly())
			return false;
		Iterator paragraphIterator = paragraphs.iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Iterator portionIterator = ((IParagraph)paragraphIterator.next()).getPortions().iterator();
				try
				{
					while (portionIterator.hasNext())
					{
						IPortion portion = (IPortion)portionIterator.next();
						if (TypeCasts.isInstance(portion, MathPortion.class))
						{
							MathPortion mathPortion = TypeCasts.tryCast(portion, MathPortion.class);
							MathParagraph mathParagraph = (MathParagraph)mathPortion.getMathParagraph();
							MathRenderContext mathContext = new MathRenderContext(this, mathParagraph, context, layoutContext);
							MathRenderer renderer = new MathRenderer(mathContext);
							renderer.render();
						}
						else
						{
							return false;
						}
					}
				}
				finally
				{
					if (TypeCasts.implementsType(portionIterator, IDisposable.class))
					{
						((IDisposable)portionIterator).dispose();
					}
				}
			}
			return true;
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

	/**
	 * Returns true when the frame has an indent override, any paragraph has a custom indent, or
	 * two paragraphs at the same depth have different left margins. Returns false only when all
	 * paragraphs of each depth share one margin.
	 */
	final boolean hasUniformLeftMargin()
	{
		if (frameFormat.hasIndentOverride())
			return true;

		Dictionary<Short, Float> marginsDic = new Dictionary<Short, Float>();
		Iterator paragraphIterator = getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Paragraph paragraph = (Paragraph)paragraphIterator.next();
				if (paragraph.hasCustomIndent())
					return true;

				Float[] valueOutArgLeftMargin = { 0.0f };

				// Example: depth 0 margins 10 and 10 with one depth-1 margin of 20 return false; a
				// second depth-1 paragraph at 25 returns true.
				boolean containsMargin = marginsDic.tryGetValue(paragraph.getFormatInternal().getDepthInternal(), valueOutArgLeftMargin);
				float leftMarginInDic = valueOutArgLeftMargin[0];

				if (containsMargin)
				{
					// NaN never equals itself, so two NaN margins are treated as equal explicitly;
					// a NaN against a number counts as different.
					if (!(FloatExtensions.isNaN(leftMarginInDic) &&
						FloatExtensions.isNaN(paragraph.getFormatInternal().getMarginLeft()))
						&& paragraph.getFormatInternal().getMarginLeft() != leftMarginInDic)
					{
						return true;
					}
				}
				else
				{
					marginsDic.addItem(paragraph.getFormatInternal().getDepthInternal(), paragraph.getFormatInternal().getMarginLeft());
				}
			}
			return false;
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

	/**
	 * Returns the cached level formats, recomputing when none are cached or frameFormat's
	 * change-tracker version has moved; only that version is checked. AutoShape and SmartArt
	 * parents use computeEffectiveFormats, a BaseSlide parent uses getSlideFormats, a Cell uses
	 * getTableCellFormats, and any other parent gets the presentation defaults, which leave
	 * fontColor as it was.
	 */
	final IParagraphFormat[] getEffectiveParagraphFormats()
	{
		if (paragraphFormats == null || cachedLayoutVersion != frameFormat.getChangeTracker().version)
		{
			if (parentComponent != null)
			{
				if (TypeCasts.isInstance(parentComponent, com.aspose.slides.AutoShape.class) ||
					TypeCasts.isInstance(parentComponent,
						com.aspose.slides.SmartArtShape.class))
				{
					// The one-element array carries the colour into and out of the callee and back
					// into the field.
					ColorData[] intOutArgFontColor = new ColorData[1];
					intOutArgFontColor[0] = fontColor;
					paragraphFormats = computeEffectiveFormats(intOutArgFontColor);
					fontColor = intOutArgFontColor[0];
					cachedLayoutVersion = frameFormat.getChangeTracker().version;
				}
				else
				{
					BaseSlide slide = TypeCasts.tryCast(parentComponent, BaseSlide.class);
					if (slide != null)
					{
						ColorData[] intOutArgFontColor = new ColorData[1];
						intOutArgFontColor[0] = fontColor;
						paragraphFormats = getSlideFormats(slide, intOutArgFontColor);
						fontColor = intOutArgFontColor[0];
						cachedLayoutVersion = frameFormat.getChangeTracker().version;
					}
					else
					{
						Cell cell = TypeCasts.tryCast(parentComponent, Cell.class);
						if (cell == null)
						{
							cachedLayoutVersion = frameFormat.getChangeTracker().version;
							paragraphFormats = getPresentationFormats();
						}
						else
						{
							// The cell's slide and its nearest master feed the cell cascade.
							BaseSlide baseSlide = (BaseSlide)getSlide();
							MasterSlide masterSlide = findMasterSlide(baseSlide);

							ColorData[] intOutArgFontColor = new ColorData[1];
							intOutArgFontColor[0] = fontColor;
							paragraphFormats = getTableCellFormats(baseSlide, masterSlide, cell.getStyleData().getTextStyle(),
								intOutArgFontColor);
							fontColor = intOutArgFontColor[0];
							cachedLayoutVersion = frameFormat.getChangeTracker().version;
						}
					}
				}
			}
			else
			{
				cachedLayoutVersion = frameFormat.getChangeTracker().version;
				paragraphFormats = getPresentationFormats();
			}
		}
		return paragraphFormats;
	}

	final boolean hasValidFormat()
	{
		TextFrameType format = this.frameFormat.getTextFrameType();
        // A frame type counts as valid unless it is missing or has the value -1, 41 or 0.
        return format != null && format.getValue() != -1 && format.getValue() != 41 && format.getValue() != 0;
	}

	final boolean containsMath()
	{
		// Returns at the first math portion; an empty frame reports none.
		Iterator paragraphIterator = getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Iterator portionIterator = ((IParagraph)paragraphIterator.next()).getPortions().iterator();
				try
				{
					while (portionIterator.hasNext())
					{
						if (TypeCasts.isInstance((IPortion)portionIterator.next(), MathPortion.class))
							return true;
					}
				}
				finally
				{
					if (TypeCasts.implementsType(portionIterator, IDisposable.class))
					{
						((IDisposable)portionIterator).dispose();
					}
				}
			}
			return false;
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

	// false if math and plain text are mixed or a math paragraph is not supported
	final boolean isMathOrTextOnly()
	{
		boolean hasMath = false;
		boolean hasText = false;
		Iterator paragraphIterator = getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Iterator portionIterator = ((IParagraph)paragraphIterator.next()).getPortions().iterator();
				try
				{
					while (portionIterator.hasNext())
					{
						MathPortion mathPortion = TypeCasts.tryCast((IPortion)portionIterator.next(),
							MathPortion.class);
						if (mathPortion != null)
						{
							// An unsupported math paragraph fails immediately, even when no plain
							// text exists.
							if (!((MathParagraph)mathPortion.getMathParagraph()).isSupported())
								return false;
							hasMath = true;
						}
						else
						{
							hasText = true;
						}
					}
				}
				finally
				{
					if (TypeCasts.implementsType(portionIterator, IDisposable.class))
					{
						((IDisposable)portionIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
		// An empty frame, text only, or only supported math all return true.
		return !hasMath || !hasText;
	}

	@Override
	@Deprecated
	public final ITextFrameFormatEffectiveData createTextFrameFormatEffective()
	{
		// Reads the effective data from the frame format.
		return frameFormat.getEffective();
	}

	final com.aspose.slides.IPresentationComponent getPresentationComponent()
	{
		// A null result is not cached, so resolution is tried again on the next call.
		if (presentationComponent == null)
		{
			com.aspose.slides.IPresentationComponent[] components = new com.aspose.slides.IPresentationComponent[1];
			components[0] = presentationComponent;
			Class<com.aspose.slides.IPresentationComponent> componentType = com.aspose.slides.IPresentationComponent.class;
			ComponentResolver.resolve(componentType, parentComponent, components);
			presentationComponent = components[0];
		}

		return presentationComponent;
	}

	final TransformMatrix computeTextBounds(ShapeFrame shapeFrame, RectangleF textBounds, float leftInset, float topInset, float rightInset, float bottomInset)
	{
		// Uses this frame's vertical type, rotation angle, wrap and anchor settings.
		return computeTextTransform(shapeFrame, textBounds.getBounds(), leftInset, topInset, rightInset, bottomInset, frameFormat.getTextVerticalTypeInternal(), frameFormat.getRotationAngle(),
			frameFormat.getWrapText(), frameFormat.getAnchorInternal());
	}

	/**
	 * Builds the matrix that places laid-out text: the shape rotation plus any custom text angle,
	 * an extra quarter turn for vertical types, repositioning of the text rect for flips, and a
	 * translation to the rect's inset corner measured from the shape centre.
	 */
	final TransformMatrix computeTextTransform(ShapeFrame shapeFrame, RectangleF textBounds, float leftInset, float topInset, float rightInset, float bottomInset,
		byte vertText, float customTextAngle, byte wrapText, byte anchor)
	{
		float shapeFrameRot = shapeFrame.getRotation();
		// A missing shape rotation counts as zero.
		if (FloatExtensions.isNaN(shapeFrameRot))
		{
			shapeFrameRot = 0;
		}
        // 45-degree tolerance: custom angles in [135, 225) move the text rect relative to the
        // shape centre.
        final float angleCorrectionFactor = 45.0f;
		float customFrameTextRot = 0f;
		if (!FloatExtensions.isNaN(customTextAngle))
		{
			customFrameTextRot = customTextAngle;
			shapeFrameRot = shapeFrameRot + customFrameTextRot;
		}

        // Uses the raw custom angle; a NaN angle fails both comparisons, so no repositioning
        // happens.
        float normalizedAngle = customTextAngle % 360f;
        if (normalizedAngle < 0 ) normalizedAngle += 360f;
        if (normalizedAngle >= 180 - angleCorrectionFactor && normalizedAngle < 270 - angleCorrectionFactor)
        {
            textBounds.setLocation(
                    (shapeFrame.getCenterX() - textBounds.getX()) * 2 - textBounds.getWidth(),
                    (shapeFrame.getCenterY() - textBounds.getY()) * 2 - textBounds.getHeight());
        }

		float y = 0;
		float x = 0;

		// vertical text types turned by 90 degrees
        if (vertText == 1 || vertText == 4 || vertText == 5 || vertText == 3 || vertText == 6)
		{
			float customTextAngle1 = 0;
			// No quarter turn is added when the wrap value is 0 and the anchor is 1.
			if (!(wrapText == 0 && anchor == 1))
			{
				customTextAngle1 = 90;
			}
			shapeFrameRot = shapeFrameRot + customTextAngle1;
			if (shapeFrame.getFlipH() == 0)
			{
				float xShift = shapeFrame.getFlipV() == 1 ? (((shapeFrame.getCenterX() -
					textBounds.getX())) * 2 - textBounds.getWidth()) : 0;
				textBounds.setLocation(xShift, 0);
			}
			else if (shapeFrame.getFlipV() == 0)
			{
				float xShift = (((shapeFrame.getCenterX() - textBounds.getX())) * 2 - textBounds.getWidth());
				textBounds.setLocation(xShift, 0);
			}

			// Axes swap for turned text: x comes from the top inset and the rect's vertical
			// offset, y from the right edge and right inset.
			x = topInset + (textBounds.getY() - shapeFrame.getCenterY());
			y = shapeFrame.getCenterX() - textBounds.getRight() + rightInset;
		}
        else if (vertText == 2)
		{
			// vertical text should be rotated around - 90 degree
			shapeFrameRot -= 90.0f;
			if (shapeFrame.getFlipH() == 0)
			{
				float xShift = shapeFrame.getFlipV() == 1 ? (((shapeFrame.getCenterX() -
						textBounds.getX())) * 2 - textBounds.getWidth()) : 0;
				textBounds.setLocation(xShift, 0);
			}
			else if (shapeFrame.getFlipV() == 0)
			{
				float xShift = (((shapeFrame.getCenterX() - textBounds.getX())) * 2 - textBounds.getWidth());
				textBounds.setLocation(xShift, 0);
			}

			// Mirror of the other vertical case: x is measured from the bottom edge plus bottom
			// inset, y from the left edge plus left inset.
			x = shapeFrame.getCenterY() - textBounds.getBottom() + bottomInset;
			y = textBounds.getX() - shapeFrame.getCenterX() + leftInset;
		}
		else
		{
			// Exactly one flip set repositions the rect; with both flips set, no repositioning is
			// done here.
			if ((shapeFrame.getFlipV() == 0 && shapeFrame.getFlipH() == 1)
				|| (shapeFrame.getFlipV() == 1 && shapeFrame.getFlipH() == 0))
			{
				float xShift = (((shapeFrame.getCenterX() -
						textBounds.getX())) * 2 - textBounds.getWidth());
					textBounds.setLocation(xShift, 0);
			}

			// Horizontal text: offsets of the rect's top-left corner from the shape centre, plus
			// the left and top insets.
			x = leftInset + (textBounds.getX() - shapeFrame.getCenterX());
			y = textBounds.getY() - shapeFrame.getCenterY() + topInset;
		}

		TransformMatrix transform = new TransformMatrix();
		// A vertical flip adds 180 degrees to the rotation about the shape centre.
		boolean flipped180 = shapeFrame.getFlipV() == 1;
		transform.rotateAtOrdered(flipped180 ? (shapeFrameRot + 180) : shapeFrameRot, new PointF(shapeFrame.getCenterX(), shapeFrame.getCenterY()), 0);
		// The translation is the centre plus the offsets, giving the position of the text origin.
		transform.translate(shapeFrame.getCenterX() + x, shapeFrame.getCenterY() + y, 0);
		return transform;
	}

	/**
	 * Runs computeFrames, which may rebuild the layout, then derives the transform from the
	 * resulting frame, text rect and insets.
	 */
	final TransformMatrix getTextTransform(LayoutContext layoutContext)
	{
		RectangleF textBounds = new RectangleF();
		ShapeFrame[] shapeFrames = { null };
		RectangleF[] textBoundsRef = { textBounds };
		float[] leftMargin = new float[1];
		float[] topMargin = new float[1];
		float[] rightMargin = new float[1];
		float[] bottomMargin = new float[1];
		computeFrames(shapeFrames, textBoundsRef, leftMargin, topMargin, rightMargin, bottomMargin, layoutContext);
		ShapeFrame shapeFrame = shapeFrames[0];
		textBoundsRef[0].copyTo(textBounds);

		getLayout().getLines();
		return computeTextTransform(shapeFrame, textBounds.getBounds(), leftMargin[0], topMargin[0], rightMargin[0], bottomMargin[0], frameFormat.getTextVerticalTypeInternal(), frameFormat.getRotationAngle(),
			frameFormat.getWrapText(), frameFormat.getAnchorInternal());
	}

	/**
	 * Fills the four insets from the effective frame format, then fills any NaN inset from child
	 * frames in order, and falls back to 7.2 for left and right and 3.6 for top and bottom.
	 * Returns the geometry's text rect; when the shape's own preset is -1, the first child with
	 * another preset supplies the geometry.
	 */
	final RectangleF computeInsetBounds(float locX, float locY, float width, float height, Shape[] intOutArrayOfChildren, float[] intOutArgMarginLeft, float[] intOutArgMarginTop, float[] intOutArgMarginRight, float[] intOutArgMarginBottom, TextFrame[][] intOutArgAllFrames)
	{
		ITextFrameFormatEffectiveData effective = getTextFrameFormat().getEffective();


		intOutArgMarginLeft[0] = (float)effective.getMarginLeft();


		intOutArgMarginTop[0] = (float)effective.getMarginTop();


		intOutArgMarginRight[0] = (float)effective.getMarginRight();


		intOutArgMarginBottom[0] = (float)effective.getMarginBottom();


		TextFrame[] frames = null;
		// Null when there are no children; otherwise entries stay null for children without a text
		// frame.
		if (intOutArrayOfChildren.length != 0)
		{
			frames = new TextFrame[intOutArrayOfChildren.length];
		}

		intOutArgAllFrames[0] = frames;
		Shape[] children = intOutArrayOfChildren;

		for (int i = 0; i < children.length; i++)
		{
			Shape shape = children[i];

			GeometryShape geomShape = TypeCasts.tryCast(shape, GeometryShape.class);
			if (geomShape != null)
			{
				TextFrame frame = null;
				if (TypeCasts.isInstance(geomShape, AutoShape.class))
				{
					AutoShape autoShape = (AutoShape)geomShape;
					frame = (TextFrame)autoShape.getTextFrameInternal();
				}
				else if (TypeCasts.isInstance(geomShape, SmartArtShape.class))
				{
					SmartArtShape smartArtShape = (SmartArtShape)geomShape;
					frame = (TextFrame)smartArtShape.getTextFrameInternal();
				}

				if (frame != null)
				{
					frames[i] = frame;
					// The first child with a defined margin wins, since later children only fill
					// values still NaN.
					if (FloatExtensions.isNaN(intOutArgMarginLeft[0]))
					{
						intOutArgMarginLeft[0] = (float)frame.getTextFrameFormat().getMarginLeft();
					}

					if (FloatExtensions.isNaN(intOutArgMarginTop[0]))
					{
						intOutArgMarginTop[0] = (float)frame.getTextFrameFormat().getMarginTop();
					}

					if (FloatExtensions.isNaN(intOutArgMarginRight[0]))
					{
						intOutArgMarginRight[0] = (float)frame.getTextFrameFormat().getMarginRight();
					}

					if (FloatExtensions.isNaN(intOutArgMarginBottom[0]))
					{
						intOutArgMarginBottom[0] = (float)frame.getTextFrameFormat().getMarginBottom();
					}
				}
			}
		}

		// A NaN anywhere makes the sum NaN, so one test decides whether any default is needed.
		// Example: left 5 with the rest NaN gives 5, 3.6, 7.2, 3.6.
		if (FloatExtensions.isNaN(intOutArgMarginLeft[0] + intOutArgMarginTop[0]
			+ intOutArgMarginRight[0] + intOutArgMarginBottom[0]))
		{
			if (FloatExtensions.isNaN(intOutArgMarginLeft[0]))
			{
				intOutArgMarginLeft[0] = 7.2F;
			}

			if (FloatExtensions.isNaN(intOutArgMarginTop[0]))
			{
				intOutArgMarginTop[0] = 3.6F;
			}

			if (FloatExtensions.isNaN(intOutArgMarginRight[0]))
			{
				intOutArgMarginRight[0] = 7.2F;
			}

			if (FloatExtensions.isNaN(intOutArgMarginBottom[0]))
			{
				intOutArgMarginBottom[0] = 3.6F;
			}
		}

		// Requires a GeometryShape parent.
		GeometryShape shape = (GeometryShape)parentComponent;
		ShapeGeometry geom = shape.getShapeGeometry();

		// A preset type of -1, compared as all bits set, falls back to the first child whose
		// preset differs.
		if ((int)0xffffffff == (int)geom.getPresetType())
		{
			for (int i = 0; i < intOutArrayOfChildren.length; i++)
			{
				GeometryShape child = TypeCasts.tryCast(intOutArrayOfChildren[i], GeometryShape.class);
				if (child != null && (0xffffffff != child.getShapeGeometry().getPresetType()))
				{
					geom = child.getShapeGeometry();
					break;
				}
			}
		}

		return geom.getTextRect(shape, locX, locY, width, height);
	}

	final RectangleF computeInsetBoundsFor(ShapeFrame shapeFrame, Shape[] parts, float[] intOutArgMarginLeft, float[] intOutArgMarginTop, float[] intOutArgMarginRight, float[] intOutArgMarginBottom, TextFrame[][] intOutArgFrames)
	{
		// Passes the frame's position and size through.
		return computeInsetBounds(shapeFrame.getX(), shapeFrame.getY(), shapeFrame.getWidth(), shapeFrame.getHeight(), parts, intOutArgMarginLeft, intOutArgMarginTop, intOutArgMarginRight, intOutArgMarginBottom, intOutArgFrames).getBounds();
	}

	/**
	 * Rebuilds the layout only when none exists, the shape's version differs from the one stamped
	 * on the layout, or the layout's slide id differs from the current one; otherwise the existing
	 * layout is reused.
	 */
	final void updateLayout(float textWidth, float textHeight, IShapeStyle shapeStyle, LayoutContext layoutContext)
	{
		GeometryShape shape = (GeometryShape)parentComponent;

		Slide slide = null;
		if (layoutContext != null)
			slide = TypeCasts.tryCast(layoutContext.getSlide(), Slide.class);

		// Without a context, or when the context slide is not a Slide, the id is 0.
		int slideId = (slide == null ? 0 :
			slide.getSlideIdInternal());

		// Versions are compared as unsigned 32-bit values.
		if (layout == null || (shape.getVersion() & 0xFFFFFFFFL) != (layout.version & 0xFFFFFFFFL)
			|| layout.slideId != slideId)
		{
			float neededTextWidth = textWidth;
			float neededTextHeight = textHeight;
			byte vertText = frameFormat.getTextVerticalTypeInternal();

			// Vertical types lay text out along the shape height, so width and height are swapped
			// before layout.
			if (vertText == 1 || vertText == 2 || vertText == 4 || vertText == 5 || vertText == 3 || vertText == 6)
			{
				neededTextHeight = textWidth;
				neededTextWidth = textHeight;
			}

			TextFrameFormat txtFrameFormat = (TextFrameFormat)getTextFrameFormat();
			// With autofit type 1, the scale search runs only when the shape version differs from
			// its autofitVersion; otherwise the stored scales are reused for a plain layout.
			if (txtFrameFormat.getEffective().getAutofitType() == 1)
			{
				if ((shape.getVersion() & 0xFFFFFFFFL)
					!= (shape.autofitVersion & 0xFFFFFFFFL))
				{
					autofitText(neededTextWidth, neededTextHeight, shape, layoutContext);
				}
				else
				{
					layout = new TextLayout(this, neededTextWidth, neededTextHeight, getSlide(), layoutContext);
				}
			}
			else
			{
				layout = new TextLayout(this, neededTextWidth, neededTextHeight, getSlide(), layoutContext);
			}

			// Stamps the layout so an unchanged shape skips the rebuild next time.
			layout.version = shape.getVersion();
		}
	}

	final void layoutText(float width, float height, CellTextStyle cellStyle, LayoutContext context)
	{
		// Frames with math get a TextEffect; the rest get a plain layout at full scale.
		if (containsMath())
			this.setTextEffect(new TextEffect(this, width, height, context));
		else
			layoutSimpleText(width, height, cellStyle, context);
	}

	final void copyFrom(ITextFrame txtFrame)
	{
		// Non-TextFrame sources are ignored; otherwise the format is copied first, then the
		// paragraphs are replaced.
		TextFrame sourceTxt = TypeCasts.tryCast(txtFrame, TextFrame.class);

		if (sourceTxt == null)
			return;

		copyFormatFrom(sourceTxt);
		copyParagraphs(sourceTxt);
	}

	final void copyFormatFrom(TextFrame txtFrame)
	{
		frameFormat.copyFrom(txtFrame.frameFormat);
	}

/*@internal*/
	final void setLayout(TextLayout value)
	{
		layout = value;
	}

	final void setTextEffect(TextEffect value)
	{
		textEffect = value;
	}

	final void setTextInternal(String value)
	{
		this.paragraphs.setTextInternal(value);
	}

/*@internal*/
	void highlightTextWithColor(String text, HighlightColor color)
	{
		// Default options apply; the colour is copied before passing it on.
		highlightTextWithOptions(text, color.copy(), new TextHighlightingOptions());
	}

/*@internal*/
	void highlightTextWithOptions(String text, HighlightColor color, ITextHighlightingOptions options)
	{
		if (StringExtensions.isNullOrEmpty(text))
			throw new ArgumentException("Text to highlight can not be null or empty", "text");

		// Escapes regex metacharacters and whitespace so the text matches literally; the
		// replacement puts a backslash before each matched character.
		Regex regex = new Regex("[-[\\\\]{}()*+?.,\\\\^$|#\\s]");
		text = regex.replace(text, "\\$0");
		int regexOptions = 0;

		if (options != null)
		{
			if (!options.getCaseSensitive())
			{
				// case-insensitive matching flags
				regexOptions = 66;
			}

			// Whole-word mode wraps the escaped text in word boundaries.
			if (options.getWholeWordsOnly())
			{
				text = StringExtensions.concat("\\b", text, "\\b");
			}
		}

		Regex highlightRegex = new Regex(text, regexOptions);
		highlightMatches(highlightRegex, color.copy());
	}

/*@internal*/
	final boolean isEnabled()
	{
		return enabled;
	}

/*@internal*/
	final void setEnabled(boolean value)
	{
		enabled = value;
	}

/*@internal*/
	final TextLayout getLayout()
	{
		return layout;
	}

	/**
	 * Copies this frame's vertical type, columns, wrap, anchoring and centring into the target
	 * frame's format. Unset values (0 columns, NaN spacing, -1 flags) are taken from the first
	 * child frame that defines them. Then the effective level formats are written into the
	 * target's text style.
	 */
	final void applyFrameSettings(TextFrame[] frames, TextFrame shapeFrame)
	{
		GeometryShape shape = (GeometryShape)parentComponent;
		TextFrameFormat textFrameFormat = (TextFrameFormat)shapeFrame.getTextFrameFormat();

		textFrameFormat.setTextVerticalType(frameFormat.getTextVerticalTypeInternal());

		int columnCount = frameFormat.getColumnCount();
		double columnSpacing = frameFormat.getColumnSpacing();
		byte wrapText = frameFormat.getWrapText();
		byte anchoring = frameFormat.getAnchoringType();
		byte centered = frameFormat.getCenterText();

		if (frames != null)
		{
			for (int i = 0; i < frames.length; i++)
			{
				if (columnCount == 0)
					columnCount = frames[i].frameFormat.getColumnCount();
				if (DoubleExtensions.isNaN(columnSpacing))
					columnSpacing = frames[i].frameFormat.getColumnSpacing();
				if (wrapText == -1)
					wrapText = frames[i].frameFormat.getWrapText();
				if (anchoring == -1)
					anchoring = frames[i].frameFormat.getAnchoringType();
				if (centered == -1)
					centered = frames[i].frameFormat.getCenterText();
			}
		}

		textFrameFormat.setColumnCount(columnCount);
		textFrameFormat.setColumnSpacing(columnSpacing);
		textFrameFormat.setWrapText(wrapText);
		textFrameFormat.setAnchoringType(anchoring);
		textFrameFormat.setCenterText(centered);

		IParagraphFormat[] paragraphFormats = getEffectiveParagraphFormats();
		// Style levels here are one-based, so effective level 0 goes to level 1.
		for (int level = 0; level < paragraphFormats.length; level++)
			((TextStyle)shapeFrame.getTextFrameFormat().getTextStyle()).
				setLevel((level + 1), (ParagraphFormat)paragraphFormats[level]);
	}

/*@internal*/
	final boolean renderText(RenderContext context, LayoutContext layoutContext)
	{
		// Math frames render through MathRenderer and may return false; other frames draw the
		// current layout, which must already exist.
		if (containsMath())
			return renderMathPortions(context, layoutContext);

		layout.render(context, layoutContext);
		return true;
	}

/*@internal*/
	final boolean computeShapeFrames(ShapeFrame[] intOutArrayOfCurrentFrame, LayoutContext layoutContext)
	{
		RectangleF textBounds = new RectangleF();
		RectangleF[] textBoundsRef = { textBounds };
		float[] leftInset = new float[1];
		float[] topInset = new float[1];
		float[] rightInset = new float[1];
		float[] bottomInset = new float[1];

		// Only the frame output and return value are used; the text rect and insets are discarded.
		boolean res = computeFrames(intOutArrayOfCurrentFrame, textBoundsRef,
			leftInset, topInset, rightInset, bottomInset, layoutContext);

		textBoundsRef[0].copyTo(textBounds);
		return res;
	}

/*@internal*/
	final boolean computeFrames(ShapeFrame[] pShapeFrames,
		RectangleF[] pTextBounds, float[] leftInset, float[] topInset, float[] rightInset, float[] bottomInset, LayoutContext layoutContext)
	{
		GeometryShape gShape = (GeometryShape)parentComponent;

		Shape[] parts = gShape.getChildShapes();
		// Starts from the shape's raw frame, which may be replaced below.
		pShapeFrames[0] = gShape.getRawFrameInternal();
		TextFrame[][] innerFrames = new TextFrame[1][];
		RectangleF textBounds = computeInsetBoundsFor(pShapeFrames[0], parts, leftInset,
			topInset, rightInset, bottomInset, innerFrames);

		textBounds.copyTo(pTextBounds[0]);

		TextFrame[] frames = innerFrames[0];
		boolean minimalBoundsSupported = true;

		ShapeFormatData fmt = TypeCasts.tryCast(gShape.getFormatData(), ShapeFormatData.class);
		// A stored transform wins: its rotation adds the shape's transform rotation, unset flips
		// (-1) become 0, and the text rect becomes the whole transformed frame.
		if (fmt != null && fmt.getTransform() != null)
		{
			ShapeXmlData xdata = new ShapeXmlData();
			Transform2DPPTXSerialization.readTransform(xdata, fmt.getTransform());
			if (!DoubleExtensions.isNaN(gShape.getTransformInfo().getRotation()))
			{
				xdata.setRotation((DoubleExtensions.isNaN(xdata.getRotation()) ? 0.0f : xdata.getRotation()) + gShape.getTransformInfo().getRotation());
			}

			xdata.setFlipH(xdata.getFlipH() == -1 ? (byte)0 : xdata.getFlipH());
			xdata.setFlipV(xdata.getFlipV() == -1 ? (byte)0 : xdata.getFlipV());

			pShapeFrames[0] = gShape.transformFrame(new ShapeFrame(xdata.getX(), xdata.getY(), xdata.getWidth(), xdata.getHeight(), xdata.getFlipH(), xdata.getFlipV(), xdata.getRotation()));
			pTextBounds[0] = new RectangleF(pShapeFrames[0].getX(), pShapeFrames[0].getY(), pShapeFrames[0].getWidth(), pShapeFrames[0].getHeight());
		}

		// Upright text uses the rotated-bounds rect and a frame with rotation reset to 0.
		if (frameFormat.isTextUpright())
		{
			RectangleF rb = getRotatedBounds(gShape, pShapeFrames[0]);
			rb.copyTo(pTextBounds[0]);
			pShapeFrames[0] = new ShapeFrame(pShapeFrames[0].getX(), pShapeFrames[0].getY(),
				pShapeFrames[0].getWidth(), pShapeFrames[0].getHeight(), pShapeFrames[0].getFlipH(),
				pShapeFrames[0].getFlipV(), 0);
		}

		// Inner size is the text rect minus insets; e.g. 200 by 100 with insets 7.2, 3.6, 7.2, 3.6
		// gives 185.6 by 92.8.
		updateLayout(pTextBounds[0].getWidth() - leftInset[0] - rightInset[0],
				pTextBounds[0].getHeight() - topInset[0] - bottomInset[0],
				gShape.getShapeStyle(), layoutContext);

		// ratio of the laid out text height to the available height
		float scale = (float)(layout.getTextHeight()) / (pTextBounds[0].getHeight() - topInset[0] - bottomInset[0]);
                
		// Only a ratio outside 0.8..1.25 can trigger resizing. Example: text 150 high in a 100 box
		// gives 1.5.
		if (scale > 1.25f || scale < 0.8f)
		{
			AutofitData autofit = frameFormat.getAutofitData();
			// Applies only with autofit type 2, vertical type 0 and no titles in the parent info.
			if (autofit.getAutofitType() == 2
				&& autofit.getTextVerticalType() == 0
				&& autofit.getParentInfo().getTitleCount() == 0)
			{
				minimalBoundsSupported = false;
				boolean isChart = TypeCasts.isInstance(gShape.getParentContainer().getParent(), com.aspose.slides.IChartComponent.class);
				// Inside a chart, the frame is shifted back by the parent container's offset.
				float shiftX = isChart ? gShape.getParentContainer().getOffset().getX() : 0;
					float shiftY = isChart ? gShape.getParentContainer().getOffset().getY() : 0;
					// Height becomes the laid-out text height plus top and bottom insets; width,
					// flips and rotation stay.
					pShapeFrames[0] = new ShapeFrame(
						pShapeFrames[0].getX() - shiftX,
						pShapeFrames[0].getY() - shiftY,
						pShapeFrames[0].getWidth(),
						layout.getTextHeight() + topInset[0] + bottomInset[0],
						pShapeFrames[0].getFlipH(),
						pShapeFrames[0].getFlipV(),
						pShapeFrames[0].getRotation()
					);
			}
		}

		return minimalBoundsSupported;
	}

/*@internal*/
	final IParagraphFormat[] computeEffectiveFormats(ColorData[] intOutArgFontColor)
	{
		intOutArgFontColor[0] = null;
		IPlaceholder placeholder = null;
		IShapeStyle shapeStyle = null;
		Shape[] children = new Shape[0];
		BaseSlide slide = null;
		if (TypeCasts.isInstance(parentComponent, GeometryShape.class))
		{
			GeometryShape shapeComponent = (GeometryShape)parentComponent;
			slide = (BaseSlide)shapeComponent.getSlide();
			placeholder = shapeComponent.getPlaceholder();
			shapeStyle = shapeComponent.getShapeStyle();
			children = ((GeometryShape)shapeComponent).getChildShapes();
		}

		if (TypeCasts.isInstance(parentComponent, Cell.class))
		{
			Cell cell = (Cell)parentComponent;
			slide = (BaseSlide)cell.getOwnerRow().getOwnerTable().getSlide();
		}

		if (slide == null)
		{
			return null;
		}

		ParagraphFormat[] paragraphFormats = new ParagraphFormat[9];
		Presentation presentation = (Presentation)getPresentation();
		IMasterSlide masterSlide = (IMasterSlide)findMasterSlide(slide);

		// Throws before layering when no presentation resolves.
		if (((IPresentation)null) == presentation)
			throw new NullReferenceException("Presentation couldn't be empty.");

		ITextStyle currentLevelParaformat = presentation.defaultTextStyle;

		// Without a master or placeholder, the presentation's default text style stays in use.
		if (masterSlide != null && placeholder != null)
		{
			switch (placeholderLevels.get(placeholder.getType()).intValue())
			{
				case 1:
					currentLevelParaformat = masterSlide.getTitleStyle();
					break;
				case 2:
					currentLevelParaformat = masterSlide.getBodyStyle();
					break;
				case 3:
					currentLevelParaformat = masterSlide.getOtherStyle();
					break;
			}
		}

		int level = 0;
		for (level = 0; level < 9; level++)
		{
			paragraphFormats[level] = (ParagraphFormat)currentLevelParaformat.getLevel(level);
		}

		// A separate default format gathers overrides and becomes the fallback for levels that
		// stay empty.
		ParagraphFormat currentParagraphFormat = new ParagraphFormat(currentLevelParaformat.getDefaultParagraphFormat(), this);
		if (shapeStyle != null)
		{
			applyShapeStyleFormats(shapeStyle, slide, currentParagraphFormat, currentLevelParaformat, paragraphFormats,
				intOutArgFontColor);
		}

		// Children are visited from last to first, so earlier children are applied later and
		// override later ones.
		for (int i = children.length - 1; i >= 0; i--)
		{
			Shape shape = children[i];
			GeometryShape geomShape = TypeCasts.tryCast(shape, GeometryShape.class);
			if (geomShape != null)
			{
				TextFrame frame = null;
				if (TypeCasts.isInstance(geomShape, AutoShape.class))
				{
					AutoShape autoShape = (AutoShape)geomShape;
					frame = (TextFrame)autoShape.getTextFrameInternal();
				}
				else if (TypeCasts.isInstance(geomShape, SmartArtShape.class))
				{
					SmartArtShape smartArtShape = (SmartArtShape)geomShape;
					frame = (TextFrame)smartArtShape.getTextFrameInternal();
				}

				if (frame != null)
				{
					IShapeStyle fShapeStyle = geomShape.getShapeStyle();
					if (fShapeStyle != null)
						applyShapeStyleFormats(fShapeStyle, slide, currentParagraphFormat, currentLevelParaformat,
							paragraphFormats, intOutArgFontColor);
					for (int childLevel = 0; childLevel < 9; childLevel++)
					{
						paragraphFormats[childLevel] =
							(ParagraphFormat)frame.frameFormat.getTextStyleInternal().applyToLevel(childLevel, paragraphFormats[childLevel]);
					}
					currentParagraphFormat = frame.frameFormat.getTextStyleInternal().applyToDefault(currentParagraphFormat);
				}
			}
		}
		level = 0;
		for (level = 0; level < 9; level++)
		{
			paragraphFormats[level] =
				(ParagraphFormat)frameFormat.getTextStyleInternal().applyToLevel(level, paragraphFormats[level]);
		}

		currentParagraphFormat = frameFormat.getTextStyleInternal().applyToDefault(currentParagraphFormat);
		// Empty levels all share this one object; filled levels are combined with the static
		// default.
		currentParagraphFormat = currentParagraphFormat.combine(Presentation.defaultParagraphFormat);

		for (level = 0; level < 9; level++)
		{
			paragraphFormats[level] =
				(paragraphFormats[level] == null
				? currentParagraphFormat
				: paragraphFormats[level].combine(Presentation.defaultParagraphFormat));
		}

		return paragraphFormats;
	}

	@Override
	public final IHyperlinkQueries getHyperlinkQueries()
	{
		// Created on first use and reused afterwards.
		if (hyperlinkQueries == null)
		{
			hyperlinkQueries = new HyperlinkQueries(this);
		}
		return hyperlinkQueries;
	}

	@Override
	public final IParagraphCollection getParagraphs()
	{
		return paragraphs;
	}
	
	@Override
	public final com.aspose.slides.IParentComponent getParent_Immediate()
	{
		return parentComponent;
	}
	
	@Override
	public final IPresentation getPresentation()
	{
		// Null when no slide component resolves from the parent chain.
		return getSlideComponent() != null ? getSlideComponent().getPresentation() : null;
	}

	@Override
	public final IBaseSlide getSlide()
	{
		return getSlideComponent() != null ? getSlideComponent().getSlide() : null;
	}

	@Override
	public final String getText()
	{
		// Returns the joined paragraph text unchanged when restrictions are off, the text source
		// is UNRESTRICTED or ENCODED, or the platform mode is 1; otherwise the text passes through
		// StringSupport.applyRestrictions.
		PresentationXml pres = (getPresentationComponent() != null && getPresentationComponent().getPresentation() != null)
			? (PresentationXml)((Presentation)getPresentationComponent().getPresentation()).getPresentationXml() : null;
		String[] joinedText = { null };
		int[] textSourceType = { (int)0 }; String[][] fixedText = { null };
		byte[][] textRef = { null };
		textSourceType[0] = Presentation.getTextSource(pres, textRef);
		byte[] text = textRef[0];
		fixedText[0] = StringSupport.emptyStringArray();
		if (textSourceType[0] == TextSourceType.ENCODED && text != null && text.length > 0)
		{
			String strText = Presentation.decodeText(text);

			fixedText[0] = StringExtensions.split(strText, new String[]{"\r\n", "\n", "\r", 
				"\n\r"}, 0);
		}

		// Any one of the three negated conditions lifts the restriction.
		boolean unrestricted = !(StringSupport.isRestricted() && textSourceType[0] != TextSourceType.UNRESTRICTED
			&& Platform.getMode() != 1);

		joinedText[0] = StringExtensions.join(" ", fixedText[0]);

		boolean returnPlain = unrestricted || textSourceType[0] == TextSourceType.ENCODED;
		String s = getTextContent();
		if (returnPlain)
			return s;
		return StringSupport.applyRestrictions(s);
	}

	@Override
	public final ITextFrameFormat getTextFrameFormat()
	{
		return frameFormat;
	}

	final String getTextContent()
	{
		// Highlighting offsets are computed against this joined string.
		return paragraphs.getTextInternal();
	}

	@Override
	public final void highlightRegex(String regex , Integer color , ITextHighlightingOptions options)
	{
		// The integer is read as ARGB; the pattern is used without escaping.
		HighlightColor highlightColor = HighlightColor.fromArgb(color);
		highlightRegexWithOptions(regex, highlightColor, options);
	}

	@Override
	public final void highlightText(String text , Integer color)
	{
		HighlightColor highlightColor = HighlightColor.fromArgb(color);
		highlightTextWithColor(text, highlightColor);
	}

	@Override
	public final void highlightText(String text , Integer color , ITextHighlightingOptions options)
	{
		HighlightColor highlightColor = HighlightColor.fromArgb(color);
		highlightTextWithOptions(text, highlightColor, options);
	}

	final com.aspose.slides.ISlideComponent getSlideComponent()
	{
		// A null result is not cached, so resolution is retried on the next call.
		if (slideComponent == null)
		{
			com.aspose.slides.ISlideComponent[] components = new com.aspose.slides.ISlideComponent[1];
            components[0] = slideComponent;
            Class<com.aspose.slides.ISlideComponent> componentType = com.aspose.slides.ISlideComponent.class;
            ComponentResolver.resolve(componentType, parentComponent, components);
            slideComponent = components[0];
		}
		return slideComponent;
	}

	final void layoutSimpleText(float width, float height, CellTextStyle cellStyle, LayoutContext context)
	{
        BaseSlide slide = (BaseSlide)getSlide();
        // Resets the scales to full size and no reduction before building, which discards any
        // autofit result.
        this.frameFormat.setFontScale(1.0f);
        this.frameFormat.setLineSpacingReduction(0.0f);
        this.layout = new TextLayout(this, width, height, slide, context);
	}

	final void copyParagraphs(TextFrame txtFrame)
	{
		// Clears this frame, then appends a copy of each source paragraph in order.
		paragraphs.clear();
		Iterator paragraphIterator = txtFrame.paragraphs.iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Paragraph paragraph = (Paragraph)paragraphIterator.next();
				paragraphs.add(new Paragraph(paragraph));
			}
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

/*@internal*/
	void highlightRegexWithOptions(String regex, HighlightColor color, ITextHighlightingOptions options)
	{
		// Unlike highlightTextWithOptions, the pattern is not escaped, and word boundaries are
		// added only when it has no \b yet.
		if (StringExtensions.isNullOrEmpty(regex))
			throw new ArgumentException("Regex to highlight can not be null or empty", "regex");

		int regexOptions = 0;

		if (options != null)
		{
			if (!options.getCaseSensitive())
			{
				// case-insensitive matching flags
				regexOptions = 66;
			}

			if (options.getWholeWordsOnly() && !StringExtensions.contains(regex, "\\b"))
			{
				regex = StringExtensions.concat("\\b", regex, "\\b");
			}
		}

		Regex highlightRegex = new Regex(regex, regexOptions);
		highlightMatches(highlightRegex, color.copy());
	}

/*@internal*/
	final TextEffect getTextEffect()
	{
		return textEffect;
	}

	@Override
	public final void setText(String value)
	{
		setTextInternal(value);
	}

/*@internal*/
	final void recomputeLayout()
	{
		RectangleF bounds = new RectangleF();
		ShapeFrame[] frames = { null };
		RectangleF[] boundsRef = { bounds };
		float[] marginLeft = new float[1];
		float[] marginTop = new float[1];
		float[] marginRight = new float[1];
		float[] marginBottom = new float[1];

		// Runs without a layout context, so the layout is checked against slide id 0; all outputs
		// are discarded.
		computeFrames(frames, boundsRef, marginLeft, marginTop, marginRight, marginBottom, null);

		boundsRef[0].copyTo(bounds);
	}

/*@internal*/
	final SizeF getTextExtentWithSpacing()
	{
		// Size of the laid-out text including spacing: column width when columns exist, else text
		// width, with axes swapped for vertical types. Needs a layout; autofitText measures
		// through it after each scale change.
		SizeF extent = new SizeF(0.0f, 0.0f);
		float textWidth = 0;
		if (layout.hasColumns())
		{
			textWidth = layout.getColumnsWidth();
		}
		else
		{
			textWidth = layout.getTextWidth();
		}

		byte vertText = frameFormat.getTextVerticalTypeInternal();

		if (vertText == 1 || vertText == 2 || vertText == 4 || vertText == 5 || vertText == 3 || vertText == 6)
		{
			extent.setWidth(extent.getWidth() + layout.getHeightWithSpacing());
			extent.setHeight(extent.getHeight() + textWidth);
		}
		else
		{
			extent.setWidth(extent.getWidth() + textWidth);
			extent.setHeight(extent.getHeight() + layout.getHeightWithSpacing());
		}

		return extent;
	}

/*@internal*/
	final SizeF getTextExtent()
	{
		// Same as getTextExtentWithSpacing, but takes the layout's text height without spacing.
		SizeF extent = new SizeF(0.0f, 0.0f);
		float textWidth = 0;
		if (layout.hasColumns())
		{
			textWidth = layout.getColumnsWidth();
		}
		else
		{
			textWidth = layout.getTextWidth();
		}

		byte vertText = frameFormat.getTextVerticalTypeInternal();

		if (vertText == 1 || vertText == 2 || vertText == 4 || vertText == 5 || vertText == 3 || vertText == 6)
		{
			extent.setWidth(extent.getWidth() + layout.getTextHeight());
			extent.setHeight(extent.getHeight() + textWidth);
		}
		else
		{
			extent.setWidth(extent.getWidth() + textWidth);
			extent.setHeight(extent.getHeight() + layout.getTextHeight());
		}

		return extent;
	}

/*@internal*/
	final TextFrameFormat getFrameFormat()
	{
		return frameFormat;
	}

	@Override
	public final void joinPortionsWithSameFormatting()
	{
		Iterator paragraphIterator = getParagraphs().iterator();
		try
		{
			// Each paragraph merges its own adjacent portions; portions are never merged across
			// paragraphs.
			while (paragraphIterator.hasNext())
				((IParagraph)paragraphIterator.next()).joinPortionsWithSameFormatting();
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

/*@internal*/
	final void resetLayout()
	{
		// Invalidates the frame format and every paragraph and drops the layout, so the next
		// updateLayout builds a new one.
		TextFrameFormat format = this.frameFormat;
		if (format != null)
			format.invalidate();
		layout = null;
		Iterator paragraphIterator = paragraphs.iterator();
		try
		{
			while (paragraphIterator.hasNext())
				((Paragraph)paragraphIterator.next()).invalidate();
		}
		finally
		{
			if (TypeCasts.implementsType(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}
}
