/*
 * Lays out a list of pages so that oversized pages are broken into pages that fit the usable
 * height, then gives each page its own header and footer. doTypeSetting typesets all pages,
 * replaces any page taller than the page size with the pages splitPage makes from it, and rewrites
 * the caller's list in place. splitPage fills pages paragraph by paragraph, splitting a paragraph
 * between lines when it overflows while keeping the layout's minimum widow and orphan line counts.
 * createNewPage closes each page and carries trailing headings over to the next one. Page numbers
 * are filled in only after splitting, because the total is known only then.
 */
package be.ralbelio.rma.pdfcreator.typesetter;

import be.ralbelio.rma.pdfcreator.model.Cell;
import be.ralbelio.rma.pdfcreator.model.Line;
import be.ralbelio.rma.pdfcreator.model.Page;
import be.ralbelio.rma.pdfcreator.model.Paragraph;
import be.ralbelio.rma.pdfcreator.model.Token;
import be.ralbelio.rma.pdfcreator.model.Word;
import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.tools.Conversions;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;

public class TypeSetter {

    /**
     * Walks every line's tokens and recurses into the paragraphs inside table cells, so
     * placeholders nested in cells are replaced too; tokens that are neither cells nor words are
     * left alone.
     */
    private void insertPageNumber(Paragraph paragraph, int pageNumber, int totalPages) {
        for (Line line : paragraph.getLines()) {
            for (Token token : line.getTokens()) {
                if (token instanceof Cell cell) {
                    for (Paragraph cellParagraph : cell.getContent().getParagraphs()) {
                        insertPageNumber(cellParagraph, pageNumber, totalPages);
                    }
                } else if (token instanceof Word word) {
                    insertPageNumber(word, pageNumber, totalPages);
                }
            }
        }
    }

    private void insertPageNumber(Word word, int pageNumber, int totalPages) {
        // For example, "Page <#> of <##>" on page 2 of 5 becomes "Page 2 of 5"; neither
        // placeholder contains the other, so the order of the two replacements does not matter.
        word.setText(word.getText().replace("<#>", "" + pageNumber).replace("<##>", "" + totalPages));
    }

    public void doTypeSetting(Layout layout, PDDocument doc, List<Page> pages, Paragraph headerParagraph, Paragraph footerParagraph) {
        // Initial typesetting
        for (Page page : pages) {
            page.typeset(layout, doc);
        }

        // Split pages as needed
        List<Page> newPages = new ArrayList<>();
        for (Page page : pages) {
            // This check compares against the full page height, while splitPage packs content
            // against the height less the top and bottom margins.
            if (page.getHeight(layout, doc) <= layout.getPageSize().getHeight()) {
                newPages.add(page);
            } else {
                // Need to split
                newPages.addAll(splitPage(layout, doc, page));
            }
        }
        pages.clear();
        pages.addAll(newPages);

        // Insert page numbers.
        int totalPages = pages.size();
        int currentPage = 1;
        for (Page page : pages) {
            if (headerParagraph != null) {
                // Each page gets a paragraph built from the template, and it is typeset only after
                // its placeholders are filled, so typesetting sees the final text.
                Paragraph header = new Paragraph(headerParagraph);
                insertPageNumber(header, currentPage, totalPages);
                page.setHeader(header);
                header.typeset(layout, doc);
            }
            if (footerParagraph != null) {
                Paragraph footer = new Paragraph(footerParagraph);
                insertPageNumber(footer, currentPage, totalPages);
                page.setFooter(footer);
                footer.typeset(layout, doc);
            }
            currentPage += 1;
        }
    }

    private List<Page> splitPage(Layout layout, PDDocument doc, Page page) {
        List<Page> pages = new ArrayList<>();

        List<Paragraph> currentPage = new ArrayList<>();
        float currentHeight = 0;
        // Usable height in points. For example, an A4 page with 20 mm top and bottom margins gives
        // about 841.9 - 56.7 - 56.7 = 728.5.
        float maxHeight = layout.getPageSize().getHeight() - Conversions.mm2points(layout.getTopMargin()) - Conversions.mm2points(layout.getBottomMargin());
        // a split paragraph's second part is checked again, as it may not fit on a page either
        List<Paragraph> paragraphs = new ArrayList<>(page.getParagraphs());
        for (int p = 0; p < paragraphs.size(); p++) {
            Paragraph paragraph = paragraphs.get(p);
            // Check if paragraph fits
            if (currentHeight + paragraph.getHeight(layout, doc) <= maxHeight) {
                currentPage.add(paragraph);
                currentHeight += paragraph.getHeight(layout, doc);
            } else {
                // Determine if we can split the paragraph at all.
                int lineIndex = getLastLineIndex(layout, doc, paragraph, maxHeight - currentHeight);
                // lineIndex is the last line that fits in the remaining space, or -1 if none does.
                // If too few lines would be left for the next page, the split point moves back.
                // For example, 10 lines with lineIndex 8 leave 1 line, and a minimum widow size of
                // 2 moves lineIndex to 7 so that 2 lines carry over.
                int secondSize = (paragraph.getLines().size() - 1) - lineIndex;
                if (secondSize < layout.getMinWidowSize()) {
                    lineIndex -= (layout.getMinWidowSize() - secondSize);
                    lineIndex = Math.max(lineIndex, -1);
                }
                int firstSize = lineIndex + 1;
                // If fewer lines than the minimum orphan size would stay on this page, the
                // paragraph is not split at all.
                if (firstSize < layout.getMinOrphanSize()) {
                    lineIndex = -1;
                }
                if (lineIndex < 0) {
                    // Move on to next page.
                    currentPage = createNewPage(pages, currentPage, page.getHeader(), page.getFooter());
                    // The new page starts with any headings that createNewPage carried over, so
                    // its height is recomputed from them before the whole paragraph is added.
                    currentHeight = getPageHeight(currentPage, layout, doc);
                    currentPage.add(paragraph);
                    currentHeight += paragraph.getHeight(layout, doc);
                } else {
                    // Split paragraph
                    Paragraph first = getFirstPart(paragraph, lineIndex);
                    currentPage.add(first);

                    currentPage = createNewPage(pages, currentPage, page.getHeader(), page.getFooter());
                    currentHeight = getPageHeight(currentPage, layout, doc);

                    // The remainder is inserted right after the current index, so the loop
                    // measures it next against the fresh page.
                    Paragraph second = getSecondPart(paragraph, lineIndex);
                    paragraphs.add(p + 1, second);
                }
            }
        }

        // Start new page if need be
        while (currentPage.size() > 0) {
            // Flushes what remains. Trailing headings carried off the last page form one further
            // page, and the loop then ends because a page of headings alone is never emptied.
            currentPage = createNewPage(pages, currentPage, page.getHeader(), page.getFooter());
        }

        return pages;
    }

    /**
     * Sums the paragraph heights to seed the running height of a page that begins with
     * carried-over headings.
     */
    private float getPageHeight(List<Paragraph> currentPage, Layout layout, PDDocument doc) {
        float height = 0;
        for (Paragraph paragraph : currentPage) {
            height += paragraph.getHeight(layout, doc);
        }
        return height;
    }

    /**
     * We've hit a page limit. Currently only remove paragraphs at the end of the page so additional processing isn't needed.
     * @param pages the current set of pages to which we can append
     * @param current the current set of paragraphs on the page
     * @param header the page header
     * @param footer the page footer
     * @return potentially removed paragraphs that will move to the next page
     */
    private List<Paragraph> createNewPage(List<Page> pages, List<Paragraph> current, Paragraph header, Paragraph footer) {
        List<Paragraph> nextPage = new ArrayList<>();
        // Get last non-title paragraph
        int index = current.size();
        // Scans back over headings and titles at the end of the page so they move to the next page
        // together with the text that follows them.
        while (index > 0 && (current.get(index - 1).getType() == Paragraph.HEADING1
                || current.get(index - 1).getType() == Paragraph.HEADING2
                || current.get(index - 1).getType() == Paragraph.HEADING3
                || current.get(index - 1).getType() == Paragraph.TITLE)) {
            index -= 1;
        }
        // Remove everything after it and move it to the next page
        if (index > 0 && index < current.size()) {
            int size = current.size();
            for (int i = index; i < size; i++) {
                nextPage.add(current.get(i));
            }
            for (int i = index; i < size; i++) {
                current.remove(current.size() - 1);
            }
        }
        // Add the page
        pages.add(new Page(current, header, footer));
        return nextPage;
    }

    private Paragraph getSecondPart(Paragraph paragraph, int lineIndex) {
        List<Line> lines = new ArrayList<>();
        for (int i = lineIndex + 1; i < paragraph.getLines().size(); i++) {
            lines.add(paragraph.getLines().get(i));
        }
        return new Paragraph(lines, paragraph.getType());
    }

    private Paragraph getFirstPart(Paragraph paragraph, int lineIndex) {
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i <= lineIndex; i++) {
            lines.add(paragraph.getLines().get(i));
        }
        return new Paragraph(lines, paragraph.getType());
    }

    private int getLastLineIndex(Layout layout, PDDocument doc, Paragraph paragraph, float height) {
        // Determine max number of lines that fit in the space.
        float currentHeight = 0;
        // Starting at -1 makes a paragraph whose first line does not fit return -1; only a leading
        // run of lines is counted, so the first line that overflows stops the loop.
        int index = -1;
        for (Line line : paragraph.getLines()) {
            if (currentHeight + line.getHeight(layout, doc) <= height) {
                currentHeight += line.getHeight(layout, doc);
                index += 1;
            } else {
                break;
            }
        }
        return index;
    }

}
