package be.ralbelio.rma.pdfcreator.renderer;

import be.ralbelio.rma.pdfcreator.model.Page;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 * Each page is added to the document only after its content stream is closed, so the last page
 * stays open until save.
 */
public class Renderer {
    private PDDocument doc;
    private PDPage page = null;
    private PDPageContentStream contentStream = null;

    public Renderer() {
        this.doc = new PDDocument();
    }

    /**
     * Render the pages to the PDF doc.
     * @param layout the layout to use.
     * @param doc the doc to write the pages to.
     * @param pages the pages to write.
     * @throws IOException
     */
    public void renderPages(Layout layout, PDDocument doc, List<Page> pages) throws IOException {
        float xPos = 0;
        // PDF coordinates start at the bottom-left, so the top of the page is at y equal to the
        // page height.
        float yPos = layout.getPageSize().getHeight();
        for (Page page : pages) {
            newPage(layout);
            page.render(layout, doc, contentStream, xPos, yPos);
        }
    }

    /**
     * Create a new page, close and add any old page if needed.
     * @param layout the layout to use for this page.
     * @throws IOException
     */
    private void newPage(Layout layout) throws IOException {
        // The previous stream must be closed before its page is added. On the first call there is
        // no page yet, so nothing is added.
        if (contentStream != null) {
            contentStream.close();
            doc.addPage(page);
        }
        page = new PDPage(layout.getPageSize());
        contentStream = new PDPageContentStream(doc, page);
    }

    /**
     * Save the content to the target file.
     * @param targetFile the file to save the PDF content to.
     * @throws IOException
     */
    public void save(File targetFile) throws IOException {
        if (contentStream != null) {
            contentStream.close();
            doc.addPage(page);
        }
        // After saving, the fields are reset, so getDoc then returns a new, empty document rather
        // than the one just written.
        doc.save(targetFile);
        doc.close();

        // Reset to create new output if needed
        doc = new PDDocument();
        page = null;
        contentStream = null;
    }

    public PDDocument getDoc() {
        return doc;
    }

}
