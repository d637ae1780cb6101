/*
 * Calls the REST service bean directly as plain Java, with the module's Spring context loaded once
 * for the whole class, against small UTF-8 files written to a temporary folder and passed as file:
 * URI strings. Separator changes persist across tests, so each test that adds an entry deletes it
 * again and leaves the seeded built-ins for the others. Preview and type detection take a schema
 * map shaped like the metadata answer.
 */
package com.pb.spectrum.profiling.file.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.profiling.file.exception.ProfilerFileRuntimeException;
import com.pb.spectrum.server.ServerStandIn;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The seven jobs through the module's Spring context and its REST service bean. */
class ProfilerFileManagerServiceTest {

    /**
     * Static and shared by every test, so state changed through the service in one test is seen by
     * the next.
     */
    private static ClassPathXmlApplicationContext context;
    private static ProfilerFileManagerService service;

    /**
     * Non-static, so JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void loadContext() {
        context = new ClassPathXmlApplicationContext(ServerStandIn.CONTEXT);
        service = context.getBean(ProfilerFileManagerService.class);
    }

    @AfterAll
    static void closeContext() {
        context.close();
    }

    @Test
    void listsCharacterEncodings() {
        List<String> encodings = service.getCharacterEncoding();
        // The count and the first position of UTF-8 are both fixed by the service's list, so
        // adding an encoding there changes the 13.
        assertEquals(13, encodings.size());
        assertEquals("UTF-8", encodings.get(0));
    }

    @Test
    void addsAndDeletesFieldDelimitersButKeepsBuiltIns() {
        assertEquals("\t", service.getFieldDelimiters().get("Tab"));
        // The value goes in as four hex digits and comes back as the character it encodes, with
        // 003A read back as a colon.
        service.saveFieldDelimiter(Map.of("name", "Colon", "unicode", "003A"));
        assertEquals(":", service.getFieldDelimiters().get("Colon"));
        service.deleteFieldDelimiter("Colon", "003A");
        // Deleting the built-in Comma is expected to leave it in place, as the check below
        // confirms.
        service.deleteFieldDelimiter("Comma", "002C");
        assertFalse(service.getFieldDelimiters().containsKey("Colon"));
        assertEquals(",", service.getFieldDelimiters().get("Comma"));

        // A value that isn't groups of four hex digits is refused, and the size of 5 shows that
        // Colon is gone and the refused save added nothing.
        assertThrows(IllegalArgumentException.class, () -> service.saveFieldDelimiter(Map.of("name", "Bad", "unicode", ",")));
        assertEquals(5, service.getFieldDelimiters().size());
    }

    @Test
    void addsAndDeletesTextQualifiers() {
        assertEquals("\"", service.getTextQualifiers().get("Double quote"));
        service.saveTextQualifier(Map.of("name", "Backtick", "unicode", "0060"));
        assertEquals("`", service.getTextQualifiers().get("Backtick"));
        service.deleteTextQualifier("Backtick", "0060");
        assertFalse(service.getTextQualifiers().containsKey("Backtick"));
    }

    @Test
    void addsAndDeletesRecordSeparatorsKeptInHex() {
        // Record separators come back as the stored hex, not converted to characters as delimiters
        // and qualifiers are.
        assertEquals("000D000A", service.getRecordSeparators().get("CRLF"));
        service.saveRecordSeparator(Map.of("name", "RS", "unicode", "001E"));
        assertEquals("001E", service.getRecordSeparators().get("RS"));
        service.deleteRecordSeparator("RS", "001E");
        assertFalse(service.getRecordSeparators().containsKey("RS"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void detectsMetadataOfQuotedSemicolonFile() throws IOException {
        // CRLF endings, non-ASCII letters and a semicolon inside one quoted field, while each line
        // has exactly one semicolon outside quotes, so semicolon is the expected delimiter.
        String url = write("semi.csv", "name;city\r\n\"Müller; Hans\";Zürich\r\n\"Dupont\";\"Genève\"\r\nÉva;Köln\r\n");
        Response response = service.getFileMetadata(url);

        // On success the entity is the metadata map itself, keyed by the plain names checked
        // below.
        Map<String, Serializable> metadata = (Map<String, Serializable>) response.getEntity();
        assertEquals(200, response.getStatus());
        assertEquals("UTF-8", metadata.get("encoding"));
        assertEquals("000D000A", metadata.get("recordSeparator"));
        assertEquals("\"", metadata.get("textQualifier"));
        assertEquals(";", metadata.get("delimiter"));
        assertEquals("DELIMITED", metadata.get("recordType"));
        assertEquals(true, metadata.get("firstRowAsHeader"));
        assertEquals(url, metadata.get("fileURL"));
    }

    @Test
    void detectsMetadataOfTabFileWithoutQualifier() throws IOException {
        // No value is quoted, so the qualifier is expected as the string NONE rather than absent,
        // and the LF endings give 000A.
        Map<?, ?> metadata = (Map<?, ?>) service.getFileMetadata(write("tabs.tsv", "id\tname\n1\tAnn\n2\tBob\n")).getEntity();

        assertEquals("\t", metadata.get("delimiter"));
        assertEquals("NONE", metadata.get("textQualifier"));
        assertEquals("000A", metadata.get("recordSeparator"));
    }

    @Test
    void answersServerErrorForMissingFile() {
        // A URI in the temp folder for a file that was never written.
        Response response = service.getFileMetadata(dir.resolve("missing.csv").toUri().toString());

        // This failure comes back as a 500 response whose entity is the exception, not as a thrown
        // exception.
        assertEquals(500, response.getStatus());
        assertTrue(((Throwable) response.getEntity()).getMessage().contains("missing.csv"));
    }

    @Test
    void previewsDelimitedFileWithHeaderHandling() throws IOException {
        // In the header, first.name is expected with its dot turned into an underscore, and the
        // last name, which matches Name apart from case, as name2. In the data, the quoted comma
        // stays in its field and each doubled quote becomes one.
        String url = write("people.csv", "id,first.name,Name,name\n1,\"Smith, John\",Smith,js\n2,Ann,\"Lee \"\"A\"\"\",al\n");
        List<List<Serializable>> preview = service.getPreviewRecords(schema(url, "\"", "000A", true));

        assertEquals(List.of("id", "first_name", "Name", "name2"), preview.get(0));
        assertEquals(List.of("1", "Smith, John", "Smith", "js"), preview.get(1));
        assertEquals(List.of("2", "Ann", "Lee \"A\"", "al"), preview.get(2));
    }

    @Test
    void previewsWithoutQualifierHeaderOrSeparator() throws IOException {
        // With qualifier NONE and separator DEFAULT the CRLF file still splits cleanly, and with
        // no header row an extra first row is expected ahead of the two data rows, hence 3.
        List<List<Serializable>> preview = service.getPreviewRecords(schema(write("plain.csv", "a,b\r\n1,2\r\n"), "NONE", "DEFAULT", false));

        assertEquals(3, preview.size());
        assertEquals(List.of("a", "b"), preview.get(1));
        assertEquals(List.of("1", "2"), preview.get(2));
    }

    @Test
    void previewFailsForMissingFileAndForRecordWithExtraField() throws IOException {
        // Unlike metadata detection, preview failures are thrown, here with status 500 and a cause
        // whose message names the file.
        WebApplicationException missing = assertThrows(WebApplicationException.class,
                () -> service.getPreviewRecords(schema(dir.resolve("none.csv").toUri().toString(), "NONE", "DEFAULT", true)));
        assertEquals(500, missing.getResponse().getStatus());
        assertTrue(missing.getCause().getMessage().contains("none.csv"));

        // The third line has three fields against two in the header row, so reading stops there.
        String url = write("extra.csv", "a,b\n1,2\n3,4,5\n");
        WebApplicationException extra = assertThrows(WebApplicationException.class,
                () -> service.getPreviewRecords(schema(url, "NONE", "000A", true)));
        // The entity's message is only checked to contain the digit 3.
        assertTrue(((ProfilerFileRuntimeException) extra.getResponse().getEntity()).getMessage().contains("3"));
    }

    @Test
    void detectsColumnDataTypes() throws IOException {
        // Values of price include 1.5, so price can't be INTEGER and is expected as DOUBLE. Dates
        // are in yyyy-MM-dd form, and the column with no values at all is expected as STRING.
        String url = write("types.csv", "id,price,active,born,note,empty\n1,1.5,true,1990-01-31,some words,\n2,2,false,1985-12-01,more,\n3,3,true,2001-07-04,x,\n");

        // The answer maps each header name to a type name.
        assertEquals(Map.of("id", "INTEGER", "price", "DOUBLE", "active", "BOOLEAN", "born", "DATE", "note", "STRING", "empty", "STRING"),
                service.detectDataType(schema(url, "\"", "000A", true)));
    }

    private String write(String name, String content) throws IOException {
        // Returns the file: URI string of the written file, the form that the service takes as
        // fileURL.
        return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toUri().toString();
    }

    /**
     * Builds the schema that preview and type detection take, with UTF-8 and a comma fixed and
     * only the qualifier, the record separator and the header flag varying per test.
     */
    private static Map<String, Object> schema(String url, String textQualifier, String recordSeparator, boolean firstRowAsHeader) {
        Map<String, Object> schema = new HashMap<>();
        schema.put("fileURL", url);
        schema.put("encoding", "UTF-8");
        schema.put("delimiter", ",");
        schema.put("textQualifier", textQualifier);
        schema.put("recordSeparator", recordSeparator);
        schema.put("firstRowAsHeader", firstRowAsHeader);
        return schema;
    }
}
