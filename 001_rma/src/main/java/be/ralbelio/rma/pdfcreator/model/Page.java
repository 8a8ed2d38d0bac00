/*
 * Lays out one page as a vertical stack of body paragraphs, with an optional header paragraph and
 * footer paragraph. Sizes are the paragraph extents plus the layout margins. Rendering starts the
 * body at the top-left margin corner and moves downward, adding leading space before every
 * paragraph but the first and trailing space after each one. The header and footer are drawn
 * inside the top and bottom margin strips. For this, each gets a cloned layout whose page is just
 * that strip, so the shared layout is never altered.
 */
package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.tools.Conversions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page implements Element {

	private List<Paragraph> paragraphs;
	private Paragraph header, footer;

	public Page(List<Paragraph> paragraphs, Paragraph header, Paragraph footer) {
		this.paragraphs = paragraphs;
		this.header = header;
		this.footer = footer;
	}

	/**
	 * With no header or footer given, both stay null and render skips them.
	 */
	public Page(List<Paragraph> paragraphs) {
		this.paragraphs = paragraphs;
	}

	/**
	 * A deep copy: the body paragraphs, header and footer are each rebuilt through Paragraph's
	 * copy constructor.
	 */
	public Page(Page copy) {
		paragraphs = new ArrayList<Paragraph>();
		for (Paragraph paragraph : copy.getParagraphs()) {
			paragraphs.add(new Paragraph(paragraph));
		}
		header = copy.getHeader() == null ? null : new Paragraph(copy.getHeader());
		footer = copy.getFooter() == null ? null : new Paragraph(copy.getFooter());
	}

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		float width = 0f;
		for (Paragraph paragraph : paragraphs) {
			width = Math.max(width, paragraph.getWidth(layout, doc));
		}
		// The width is the widest paragraph plus the left and right margins.
		return width + Conversions.mm2points(layout.getLeftMargin()) + Conversions.mm2points(layout.getRightMargin());
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		// The spacing is scaled by each paragraph's own type-dependent font size. Three paragraphs
		// get two leading gaps (not before the first) and two trailing gaps (not after the last),
		// plus the top and bottom margins.
		float height = 0f;
		int count = 0;
		for (Paragraph paragraph : paragraphs) {
			float fontSize = Paragraph.getFontSize(layout, paragraph.getType());
			height += paragraph.getHeightWithoutSpacing(layout, doc);
			if (count > 0) {
				height += fontSize * layout.getParagraphLeadingSpaceFactor();
			}
			if (count < paragraphs.size() - 1) {
				height += fontSize * layout.getParagraphTrailingSpaceFactor();
			}
			count++;
		}
		return height + Conversions.mm2points(layout.getTopMargin()) + Conversions.mm2points(layout.getBottomMargin());
	}

	@Override
	public void render(Layout layout, PDDocument doc, PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		// PDF y grows upward, so moving down the page subtracts from y.
		float myXpos = xPos + Conversions.mm2points(layout.getLeftMargin());
		float myYpos = yPos - Conversions.mm2points(layout.getTopMargin());
		int count = 0;
		for (Paragraph paragraph : paragraphs) {
			float fontSize = Paragraph.getFontSize(layout, paragraph.getType());
			if (count > 0) {
				myYpos -= layout.getParagraphLeadingSpaceFactor() * fontSize;
			}
			paragraph.render(layout, doc, contentStream, myXpos, myYpos);
			// Steps past the rendered paragraph and its trailing space to reach the next
			// paragraph's top.
			myYpos -= paragraph.getHeightWithoutSpacing(layout, doc)
					+ layout.getParagraphTrailingSpaceFactor() * fontSize;
			count++;
		}

		if (header != null) {
			// Centres the header in the top margin, then lowers it by one header font size. With a
			// 40-point margin, header height 12 and font 10, the header is drawn at yPos - 20 + 6
			// - 10, which is yPos - 24.
			float topMarginTerm = Conversions.mm2points(layout.getTopMargin()) / 2;
			float headerHeightTerm = header.getHeightWithoutSpacing(getHeaderLayout(layout), doc) / 2;
			float correctionTerm = Paragraph.getFontSize(layout, Paragraph.HEADER);
			myYpos = yPos - topMarginTerm + headerHeightTerm - correctionTerm;
			header.render(getHeaderLayout(layout), doc, contentStream, myXpos, myYpos);
		}
		if (footer != null) {
			float bottomMarginTerm = Conversions.mm2points(layout.getBottomMargin()) / 2;
			float footerHeightTerm = footer.getHeightWithoutSpacing(getFooterLayout(layout), doc) / 2;
			float correctionTerm = Paragraph.getFontSize(layout, Paragraph.FOOTER);
			// Starts from the page bottom (yPos minus the page height) and goes up half the bottom
			// margin. It then adds half the footer height and drops by the footer font size,
			// mirroring the header.
			myYpos = yPos - layout.getPageSize().getHeight() + bottomMarginTerm + footerHeightTerm - correctionTerm;
			footer.render(getFooterLayout(layout), doc, contentStream, myXpos, myYpos);
		}
	}

	/**
	 * The clone keeps the left and right margins but zeroes the top and bottom ones. Its page
	 * becomes a strip as tall as the bottom margin, so alignment and height inside the footer are
	 * measured against that strip.
	 */
	private Layout getFooterLayout(Layout layout) {
		Layout out = layout.getClone();
		float width = layout.getPageSize().getWidth();
		float height = Conversions.mm2points(layout.getBottomMargin());
		out.setTopMargin(0f);
		out.setBottomMargin(0f);
		out.setPageSize(new PDRectangle(width, height));
		return out;
	}

	/**
	 * Same as the footer layout, except the strip is as tall as the top margin.
	 */
	private Layout getHeaderLayout(Layout layout) {
		Layout out = layout.getClone();
		float width = layout.getPageSize().getWidth();
		float height = Conversions.mm2points(layout.getTopMargin());
		out.setTopMargin(0f);
		out.setBottomMargin(0f);
		out.setPageSize(new PDRectangle(width, height));
		return out;
	}

	/**
	 * Only the body paragraphs are typeset here; the header and footer are not.
	 */
	@Override
	public void typeset(Layout layout, PDDocument doc) {
		for (Paragraph paragraph : paragraphs) {
			paragraph.typeset(layout, doc);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// A missing header or footer prints as "null".
		sb.append("Header:\n" + header);
		sb.append("\nBody:");
		int count = 1;
		for (Paragraph paragraph : paragraphs) {
			sb.append("\nParagraph " + (count++) + ":\n" + paragraph);
		}
		sb.append("\nFooter:\n" + footer);
		return sb.toString();
	}

	public List<Paragraph> getParagraphs() {
		return paragraphs;
	}

	public Paragraph getHeader() {
		return header;
	}

	public void setHeader(Paragraph header) {
		this.header = header;
	}

	public Paragraph getFooter() {
		return footer;
	}

	public void setFooter(Paragraph footer) {
		this.footer = footer;
	}

}
