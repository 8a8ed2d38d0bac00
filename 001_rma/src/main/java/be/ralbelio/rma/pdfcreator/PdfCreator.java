package be.ralbelio.rma.pdfcreator;

import be.ralbelio.rma.pdfcreator.model.Page;
import be.ralbelio.rma.pdfcreator.model.Paragraph;
import be.ralbelio.rma.pdfcreator.model.font.DefaultFont;
import be.ralbelio.rma.pdfcreator.model.font.Font;
import be.ralbelio.rma.pdfcreator.parser.Parser;
import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.renderer.Renderer;
import be.ralbelio.rma.pdfcreator.typesetter.TypeSetter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Runs markup through the parser, type setter and renderer, all sharing one layout and the
 * renderer's document.
 */
public class PdfCreator {

	private Renderer renderer;
	private TypeSetter typeSetter;
	private Parser parser;
	private Layout layout;
	private Map<String, PDImageXObject> images = new HashMap<String, PDImageXObject>();

	/**
	 * @param font
	 *            the default font to be used
	 * @throws IOException
	 */
	public PdfCreator(Font font) throws IOException {
		init(font);
	}

	private void init(Font font) {
		layout = new Layout();
		renderer = new Renderer();
		layout.setFont(font);
		typeSetter = new TypeSetter();
		parser = new Parser();
	}

	public PdfCreator() {
		init(new DefaultFont());
	}

	/**
	 * this method can be called if you want to generate another document using
	 * the same configurations
	 */
	public void reset() {
		// The previous document is closed before its renderer is replaced; a failure to close does
		// not stop the reset.
		if (renderer != null) {
			PDDocument doc = renderer.getDoc();
			if (doc != null) {
				try {
					doc.close();
				} catch (IOException e) {
					// silently ignore
				}
			}
		}
		// Keep the configured layout rather than the fresh one init builds. init is called only to
		// replace the renderer, type setter and parser, so references obtained earlier from their
		// getters go stale.
		Layout layout = getLayout();
		init(layout.getFont());
		this.layout = layout;
		// The cached images were created for the document just closed, so they cannot be reused.
		images.clear();
	}

	/**
	 * this method can be used to initialize a collection of images that can be
	 * referenced in the markup
	 * 
	 * @param images
	 *            data as a map with key=image name and value=image instance
	 * @throws IOException
	 */
	public void setImages(Map<String, BufferedImage> images) throws IOException {
		// Each image is bound to the renderer's current document, so this must run after any reset
		// and before rendering. A key already present is overwritten.
		PDDocument doc = renderer.getDoc();
		for (String key : images.keySet()) {
			PDImageXObject pdixo = LosslessFactory.createFromImage(doc, images.get(key));
			this.images.put(key, pdixo);
		}
	}

	/**
	 * this method will do the markup parsing and typesetting, for your
	 * convenience (you can, of course, also do the steps separately if you
	 * wish).
	 * 
	 * @param contents
	 *            the main body of the document, as markup
	 * @param headerDefinition
	 *            the header as markup (use null for no header)
	 * @param footerDefinition
	 *            the footer as markup (use null for no footer)
	 * @return the "virtual document"
	 */
	public List<Page> parseAndTypeSet(String contents, String headerDefinition, String footerDefinition) {
		List<Page> pages = parser.parseDocument(contents, images);
		Paragraph headerParagraph = headerDefinition == null ? null
				: parser.parseParagraph(headerDefinition, Paragraph.HEADER);
		Paragraph footerParagraph = footerDefinition == null ? null
				: parser.parseParagraph(footerDefinition, Paragraph.FOOTER);
		typeSetter.doTypeSetting(layout, renderer.getDoc(), pages, headerParagraph, footerParagraph);
		return pages;
	}

	/**
	 * this method does the actual writing to PDF and saves the document to the
	 * specified file...
	 * 
	 * @param document
	 *            a "virtual document", as obtained through the parseAndTypeSet
	 *            method
	 * @param targetFile
	 *            the file to save the resulting document to
	 * @throws IOException
	 */
	public void render(List<Page> document, File targetFile)
			throws IOException {
		// Renders into the renderer's own document, which must be the one the pages were typeset
		// against, so no reset may happen in between.
		renderer.renderPages(layout, renderer.getDoc(), document);
		renderer.save(targetFile);
	}

	/**
	 * this method does everything (see parseAndTypeSet and render) and saves
	 * the result to a file.
	 * 
	 * @param contents
	 *            the main body of the document, as markup
	 * @param headerDefinition
	 *            the header as markup (use null for no header)
	 * @param footerDefinition
	 *            the footer as markup (use null for no footer)
	 * @param targetFile
	 *            the file to save the resulting document to
	 * @throws IOException
	 */
	public void generate(String contents, String headerDefinition, String footerDefinition, File targetFile) throws IOException {
		generate(contents, headerDefinition, footerDefinition, null, targetFile);
	}

	/**
	 * this method does everything (see parseAndTypeSet and render) and saves
	 * the result to a file, accepting that markup may link to images, which
	 * must be made available through the "images" argument
	 * 
	 * @param contents
	 *            the main body of the document, as markup
	 * @param headerDefinition
	 *            the header as markup (use null for no header)
	 * @param footerDefinition
	 *            the footer as markup (use null for no footer)
	 * @param images
	 *            the available images as a map (key = name, value = image
	 *            instance)
	 * @param targetFile
	 *            the file to save the resulting document to
	 * @throws IOException
	 */
	public void generate(String contents, String headerDefinition, String footerDefinition,
			Map<String, BufferedImage> images, File targetFile) throws IOException {
		// Reset comes first so the images are bound to the new document; setting them before the
		// reset would see them cleared.
		reset();
		if (images != null) {
			setImages(images);
		}
		List<Page> pages = parseAndTypeSet(contents, headerDefinition, footerDefinition);
		render(pages, targetFile);
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public TypeSetter getTypeSetter() {
		return typeSetter;
	}

	public Parser getParser() {
		return parser;
	}

	public Layout getLayout() {
		return layout;
	}

}
