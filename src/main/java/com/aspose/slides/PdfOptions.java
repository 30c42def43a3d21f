package com.aspose.slides;

import com.aspose.slides.exceptions.ArgumentOutOfRangeException;
import com.aspose.slides.internal.drawing.Color;
import com.aspose.slides.internal.encryption.EncryptionDetails;
import com.aspose.slides.internal.imaging.ColorConverter;
import com.aspose.slides.internal.pdf.PdfExportSettings;
import com.aspose.slides.ms.System.StringHelper;

/** 
 <p>Provides options for saving presentations to PDF format.</p>
*/
public class PdfOptions extends SaveOptions implements IPdfOptions
{
	private String[] additionalCommonFontFamilies;

	/**
	 * Families treated as common when ASCII-only TrueType embedding is off; shared by every
	 * instance.
	 */
	static String[] commonFontFamilies = new String[] {"Arial", "Helvetica", "Times", "Times New Roman", "Courier", "Courier New", "Symbol", "Zapf Dingbats"};
	private int textCompression;
	private int accessPermissions;
	private int compliance;

	private int jpegQuality;


	private String password;

	private boolean embedTrueTypeFontsForASCII;
	private boolean embedFullFonts;

	private float sufficientResolution;


	private Color imageTransparentColor;

	/** 
	 <p>The value showing the apply transparency to
	 the objects with images.</p>
	*/
	private boolean applyImageTransparent;
	private boolean bestImagesCompressionRatio;

	private boolean showHiddenSlides;

	private boolean drawSlidesFrame ;

	private NotesCommentsLayoutingOptions notesCommentsLayouting ;

	private boolean saveMetafilesAsPng;

	private boolean imageTransparentEnabled ;

	/**
	 * Maps the public compliance value to the export value: 1 and 2 swap, while 0 and 3 keep their
	 * values. For example, 1 maps to 2. Any other value throws, so createExportSettings fails for
	 * it.
	 */
	private static int mapCompliance(int value)
	{
		switch (value)
		{
			case 0:
				return 0;
			case 1:
				return 2;
			case 2:
				return 1;
			case 3:
				return 3;
			default:
				throw new ArgumentOutOfRangeException("compliance", value, null);

		}
	}

	Color getTransparentColorValue()
	{
		return imageTransparentColor;
	}

	void setTransparentColorValue(Color value)
	{
		// Copies into the existing color instance instead of replacing the reference.
		value.copyTo(imageTransparentColor);
	}


	/** 
	 <p>Initializes a new instance of the <see cref="PdfOptions"/> class.</p>
	*/
	public PdfOptions()
	{
		// Defaults: compressed text, quality 100, 96 resolution, metafiles as PNG, no access
		// permissions.
		notesCommentsLayouting = new NotesCommentsLayoutingOptions();
		imageTransparentColor = Color.getEmpty().copy();
		applyImageTransparent = true;
		textCompression = 1;
		embedTrueTypeFontsForASCII = true;
		embedFullFonts = false;
		jpegQuality = 100;
		sufficientResolution = 96;
		saveMetafilesAsPng = true;
		imageTransparentEnabled = false;
		compliance = 0;
		setAccessPermissions(0);
	}

	/** 
	 <p>Defines set of permissions in compliance with requirements of PDF standard</p>
	*/
	public final int getAccessPermissions()
	{
		return accessPermissions;
	}

	/** 
	 <p>The array of strings containing name of font families to treat as
	 common (non-symbolic) during export to PDF format.</p>
	*/
	public final String[] getAdditionalCommonFontFamilies()
	{
		// A copy is returned so that callers cannot change the stored array.
		return additionalCommonFontFamilies == null ? null : (String[]) additionalCommonFontFamilies.clone();
	}

	/** 
	 <p>Gets the value showing the apply transparency to
	 the objects with images.</p>
	*/
	public final boolean getApplyImageTransparent()
	{
		return applyImageTransparent;
	}

	/** 
	 <p>Determines if the best images compression ratio should be used while
	 creation of the PDF document or not.</p>
	*/
	public final boolean getBestImagesCompressionRatio()
	{
		return bestImagesCompressionRatio;
	}

	/** 
	 <p>Defines standard of PDF which must conform to while converting
	 document's path to PDF</p>
	*/
	public final int getCompliance()
	{
		return compliance;
	}

	/** 
	 <p>Gets the value showing if a slide's frame must be visible when a slide
	 has no background (for exporting to PDF/b&u document).</p>
	*/
	public final boolean getDrawSlidesFrame()
	{
		return drawSlidesFrame;
	}

	/** 
	 <p>Determines the type of the embedded fonts (entire font or a subset with used
	 glyphs only) into PDF.</p>
	*/
	public final boolean getEmbedFullFonts()
	{
		return embedFullFonts;
	}

	/** 
	 <p>Indicates whether all TrueType fonts must be embedded as Unicode or just used
	 for ASCII symbols.</p>
	*/
	public final boolean getEmbedTrueTypeFontsForASCII()
	{
		return embedTrueTypeFontsForASCII;
	}

	/** 
	 <p>Gets the color to be used for transparency in PDF file.</p>
	*/
	final public Integer getImageTransparentColor()
	{
		return (Integer) Color.toNative(getTransparentColorValue());
	}

	/** 
	 <p>Determines the quality of JPEG images inside the PDF document.
	 Value can be from 0 to 100, default value - 100</p>
	 
	 @value 0 <= value <= 100
	*/
	public final byte getJpegQuality()
	{
		// The stored value is limited to 0..100, so it fits a byte unchanged.
		return (byte)jpegQuality;
	}

	/** 
	 <p>Returns options for comments layout</p>
	*/
	public final INotesCommentsLayoutingOptions getNotesCommentsLayouting()
	{
		return notesCommentsLayouting;
	}

	/** 
	 <p>The password, in case if you wan't to protect the output document.</p>
	*/
	public final String getPassword()
	{
		return password;
	}

	/** 
	 <p>Indicates whether to save all metafiles as PNG in PDF.</p>
	*/
	public final boolean getSaveMetafilesAsPng()
	{
		return saveMetafilesAsPng;
	}

	/** 
	 <p>Determines how the hidden slides are handled while the conversion to PDF
	 document.</p>
	 *
	 <b>true</b>- show hidden slides and <b>false</b>  hides them
	*/
	public final boolean getShowHiddenSlides()
	{
		return showHiddenSlides;
	}

	/** 
	 <p>Gets the sufficient resolution to convert objects which have no proper
	 vector representation.</p>
	*/
	public final float getSufficientResolution()
	{
		return sufficientResolution;
	}


	/** 
	 <p>Defines text compression mode.</p>
	*/
	public final int getTextCompression()
	{
		return textCompression;
	}

	/** 
	 <p>Builds the PDF export settings from these options.</p>
	*/
	final PdfExportSettings createExportSettings()
	{
		PdfExportSettings result = new PdfExportSettings();

		result.setOptions(new PdfOptionsAdapter(this));

		int color = ColorConverter.toArgb(this.imageTransparentColor.copy());

		result.setTransparentColor(color);

		result.setApplyImageTransparent(applyImageTransparent);

		// Text compression 1 maps to export mode 3; every other value turns compression off.
		result.setTextCompression(getTextCompression() == 1 ? 3 : 0);

		result.setBestImagesCompressionRatio(getBestImagesCompressionRatio());

		// Masked back to 0..100 for the settings.
		result.setJpegQuality(getJpegQuality() & 0xFF);

		// The compliance value is checked here, before encryption and fonts are set up.
		result.setCompliance(mapCompliance(getCompliance()));

		// A null, empty or whitespace-only password leaves the output unencrypted.
		if (this.password != null && ! "".equals(StringHelper.trim(this.password)))
		{
			result.setEncryptionDetails(new EncryptionDetails(this.password, null, this.getAccessPermissions(), 1));
		}

		// Under compliance 1 the font embedding mode and common-family flags are not set at all.
		if (getCompliance() != 1)
		{

			// Full fonts use embedding mode 4; subsets use 2.
			result.setFontEmbedding(getEmbedFullFonts() ? 4 : 2);
			if (!getEmbedTrueTypeFontsForASCII())
			{
				// Flags 5 go with full fonts and 1 with subsets, for both the built-in and the
				// additional families.
				int embeddingFlags = getEmbedFullFonts() ? 5 : 1;

				for (int i = 0; i < commonFontFamilies.length; i++)
				{
					result.getFontSettings().setFontFlags(commonFontFamilies[i], embeddingFlags);
				}

				if (additionalCommonFontFamilies != null)
				{
					for (int i = 0; i < additionalCommonFontFamilies.length; i++)
					{
						// Null and empty names in the user list are skipped.
						if (additionalCommonFontFamilies[i] != null && ! "".equals(additionalCommonFontFamilies[i]))
						{
							result.getFontSettings().setFontFlags(additionalCommonFontFamilies[i], embeddingFlags);
						}
					}
				}

			}
		}

		// These three families always get embedding mode 4, whatever the compliance and embedding
		// options are.
		result.getFontSettings().setEmbeddingMode("Batang", 4);
		result.getFontSettings().setEmbeddingMode("BatangChe", 4);
		result.getFontSettings().setEmbeddingMode("GulimChe", 4);

		return result;
	}


	/** 
	 <p>Defines set of permissions in compliance with requirements of PDF standard</p>
     
     <param name="value">Defines set of permissions in compliance with requirements of PDF standard</param>
	*/
	public final void setAccessPermissions(int value)
	{
		accessPermissions = value;
	}

	/** 
	 <p>The array of strings containing name of font families to treat as
	 common (non-symbolic) during export to PDF format.</p>
     
     <param name="value">The array of strings containing name of font families to treat as common (non-symbolic) during export to PDF format.</param>
	*/
	public final void setAdditionalCommonFontFamilies(String[] value)
	{	
		// Stores a copy, so later changes to the caller's array have no effect.
		additionalCommonFontFamilies = value == null ? null : (String[]) value.clone();

	}

	/** 
	 <p>Gets the value showing the apply transparency to
	 the objects with images.</p>
     
     <param name="value">Gets the value showing the apply transparency to the objects with images.</param>
	*/
	public final void setApplyImageTransparent(boolean value)
	{
		applyImageTransparent = value;
	}

	/** 
	 <p>Determines if the best images compression ratio should be used while
	 creation of the PDF document or not.</p>
     
     <param name="value">Determines if the best images compression ratio should be used while creation of the PDF document or not.</param>
	*/
	public final void setBestImagesCompressionRatio(boolean value)
	{
		bestImagesCompressionRatio = value;
	}

	/** 
	 <p>Defines standard of PDF which must conform to while converting
	 document's path to PDF</p>
     
     <param name="value">Defines standard of PDF which must conform to while converting document's path to PDF</param>
	*/
	public final void setCompliance(int value)
	{
		compliance = value;
	}

	/** 
	 <p>Gets the value showing if a slide's frame must be visible when a slide
	 has no background (for exporting to PDF/b&u document).</p>
     
     <param name="value">Gets the value showing if a slide's frame must be visible when a slide has no background (for exporting to PDF/b&u document).</param>
	*/
	public final void setDrawSlidesFrame(boolean value)
	{
		drawSlidesFrame = value;
	}

	/** 
	 <p>Determines the type of the embedded fonts (entire font or a subset with used
	 glyphs only) into PDF.</p>
     
     <param name="value">Determines the type of the embedded fonts (entire font or a subset with used glyphs only) into PDF.</param>
	*/
	public final void setEmbedFullFonts(boolean value)
	{
		embedFullFonts = value;
	}

	/** 
	 <p>Indicates whether all TrueType fonts must be embedded as Unicode or just used
	 for ASCII symbols.</p>
     
     <param name="value">Indicates whether all TrueType fonts must be embedded as Unicode or just used for ASCII symbols.</param>
	*/
	public final void setEmbedTrueTypeFontsForASCII(boolean value)
	{
		embedTrueTypeFontsForASCII = value;
	}

	/** 
	 <p>Sets the color to be used for transparency in PDF file.</p>
	*/
	public final void setImageTransparentColor(Integer value)
	{
		setTransparentColorValue(Color.fromNative(value));
	}

	/** 
	 <p>Determines the quality of JPEG images inside the PDF document.
	 Value can be from 0 to 100, default value - 100</p>
     
     <param name="value">Determines the quality of JPEG images inside the PDF document.Value can be from 0 to 100, default value - 100</param>
        <exception cref="ArgumentOutOfRangeException">value value must be between 0 and 100.</exception>
     @value 0 <= value <= 100
	*/
	public final void setJpegQuality(byte value)
	{
		// Masking the byte gives 0..255, so only values above 100 are rejected. For example, byte
		// -56 reads as 200 and throws.
		int val =((int)(value & 0xFF));

		if (val < 0 || val > 100)
		{
			throw new ArgumentOutOfRangeException("value", "JpegQuality value must be between 0 and 100.");
		}

		jpegQuality = val;
	}

	/** 
	 <p>The password, in case if you wan't to protect the output document.</p>
     
     <param name="value">The password, in case if you wan't to protect the output document.</param>
	*/
	public final void setPassword(String value)
	{
		password = value;
	}

	/** 
	 <p>Indicates whether to save all metafiles as PNG in PDF.</p>
     
     <param name="value">Indicates whether to save all metafiles as PNG in PDF.</param>
	*/
	public final void setSaveMetafilesAsPng(boolean value)
	{
		saveMetafilesAsPng = value;
	}

	/** 
	 <p>Determines how the hidden slides are handled while the conversion to PDF
	 document.</p>
     
     <param name="value">Determines how the hidden slides are handled while the conversion to PDF document.</param>
	 *
	 <b>true</b>- show hidden slides and <b>false</b>  hides them
	*/
	public final void setShowHiddenSlides(boolean value)
	{
		showHiddenSlides = value;
	}

	/** 
	 <p>Sets the sufficient resolution to convert objects which have no proper
	 vector representation.</p>
     
     <param name="value">Sets the sufficient resolution to convert objects which have no proper vector representation.</param>
	*/
	public final void setSufficientResolution(float value)
	{
		sufficientResolution = value;
	}


	/** 
	 <p>Defines text compression mode.</p>
     
     <param name="value">Defines text compression mode.</param>
	*/
	public final void setTextCompression(int value)
	{
		textCompression = value;
	}

}
