// ShadowPdfDocument: a Robolectric shadow standing in for android.graphics.pdf.PdfDocument, which Robolectric can't run
// (its native document is never created, so startPage throws "document is closed!").
// Registered for every test in src/test/resources/robolectric.properties. It does just what the app calls: the
// constructor, startPage (a Page drawing onto a plain bitmap Canvas), finishPage, writeTo and close. writeTo writes
// a small valid PDF with one empty page of its size per finished page; what was drawn is not kept.
package stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfDocument.PageInfo> finishedPages = new ArrayList<>();
    private PdfDocument.Page currentPage;
    private boolean closed;

    @Implementation
    protected void __constructor__() {}

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        checkOpen();
        if (currentPage != null) throw new IllegalStateException("current page not finished!");
        if (pageInfo == null) throw new IllegalArgumentException("page cannot be null");
        Canvas canvas = new Canvas(Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888));
        currentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        checkOpen();
        // A null page gives IllegalStateException here, while Android's PdfDocument throws
        // IllegalArgumentException for null; the stub also never finishes the Page, so its canvas
        // stays usable after this call, unlike Android.
        if (page == null || page != currentPage) throw new IllegalStateException("invalid page");
        finishedPages.add(page.getInfo());
        currentPage = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        checkOpen();
        if (currentPage != null) throw new IllegalStateException("current page not finished!");
        if (out == null) throw new IllegalArgumentException("out cannot be null!");
        int pages = finishedPages.size();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        long[] offsets = new long[pages + 3];
        write(pdf, "%PDF-1.4\n");
        offsets[1] = pdf.size();
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(i == 0 ? "" : " ").append(i + 3).append(" 0 R");
        offsets[2] = pdf.size();
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>\nendobj\n");
        for (int i = 0; i < pages; i++) {
            PdfDocument.PageInfo info = finishedPages.get(i);
            offsets[i + 3] = pdf.size();
            write(pdf, (i + 3) + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
                    + info.getPageHeight() + "] >>\nendobj\n");
        }
        long xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (pages + 3) + "\n0000000000 65535 f \n");
        for (int i = 1; i < pages + 3; i++) table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offsets[i]));
        table.append("trailer\n<< /Size ").append(pages + 3).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
        // Closing with a page still open just drops that page here, whereas Android's close throws
        // IllegalStateException in that case.
        closed = true;
        currentPage = null;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("document is closed!");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
