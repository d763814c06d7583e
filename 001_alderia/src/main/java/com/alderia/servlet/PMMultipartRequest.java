/*
 * Parses a multipart/form-data servlet request body line by line. Form fields go into a table, and
 * uploaded file bodies are kept either as files written to a directory (the process variants
 * taking a directory) or as in-memory streams (the variants without one). A caller builds the
 * object with the request and then runs one process variant. That variant checks the content type
 * and declared length, derives the boundary delimiter, and walks the parts, and the getters only
 * read the lists and tables this walk fills. Every byte is read through readLine(byte[]), which
 * keeps a running count capped at maxSize. Errors are not thrown: methods store a message in
 * errorMsg and return false or null.
 */
package com.alderia.servlet;

import com.alderia.function.PMString;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;

public class PMMultipartRequest
{
  /**
   * Default for maxSize, 1048576 bytes, used when no size is given to process.
   */
  final int BUFFERSIZE = 1 << 20;  // 1MB

  /**
   * Key searched for inside the content type header, though the parsing below uses its own pattern
   * string.
   */
  final String BOUNDARY = "boundary=";
  protected javax.servlet.ServletRequest request = null;
  protected java.io.File directory = null;
  protected int maxSize = BUFFERSIZE;
  protected String contentType = null;
  protected String encodeType = null;
  /**
   * Delimiter as it appears in the body, i.e. "--" plus the header's boundary value; also used as
   * the joiner between repeated field values.
   */
  protected String boundary = null;

  protected javax.servlet.ServletInputStream in = null;
  /**
   * Holds File objects after process(dir) variants and InputStream objects after process()
   * variants; stays null until a process call reaches the part walk.
   */
  protected ArrayList fileList = null;
  protected ArrayList filenameList = null;
  /**
   * Maps the name a file was saved under to the filename the client sent; filled only by saveFile.
   */
  protected java.util.Hashtable fileHash = new java.util.Hashtable();
  protected java.util.Hashtable parameterHash = new java.util.Hashtable();

  /**
   * Running byte count for the whole request across all reads, never reset, so one object parses
   * one request.
   */
  private int totalRead = 0;
  protected String errorMsg = "";

  /**
   * Only stores the request; a process method must run before the getters, otherwise fileList is
   * null and they return null through their catch blocks.
   */
  public PMMultipartRequest(ServletRequest request) {
    this.request = request;
  }
  public PMMultipartRequest(ServletRequest request, String dir) {
    this.request = request;
    // A successful walk clears errorMsg because part handlers can leave messages (for example a
    // skipped empty file input) without failing the whole request.
    if (this.process(dir)) errorMsg = "";
  }
  public PMMultipartRequest(ServletRequest request, String dir, int size) {
    this.request = request;
    if (this.process(dir, size)) errorMsg = "";
  }
  public String getErrorMsg() { return errorMsg; }

/**
 * use this method to get all files. The file is located in the temporary directory, that was assigned in constructor, or
 * the method, {@link #process(String)} or {@link #process(String, int)}. If you want to know the original name of any file,
 * use the method, {@link #getOriginFile(String)}, to get it.
**/
  public File[] getFiles() {
    try
    {
      File[] files = new File[fileList.size()];
      for (int i = 0; i < files.length; i++) {
        // The cast succeeds only when a process(dir) variant filled the list; any exception,
        // including a null list, is caught and yields null.
        files[i] = (File)fileList.get(i);
      }
      return files;
    }
    catch (Exception e) {
      errorMsg = "SvMultipartRequest.getFiles error: " + e.toString(); return null;
    }
  }
/**
 * use this method to get the all InputStream of each file that is uploaded.
**/
  public InputStream[] getInputStreams() {
    try
    {
      InputStream[] inputStreams = new InputStream[fileList.size()];
      for (int i = 0; i < inputStreams.length; i++) {
        // Entries are InputStream only when process() or process(int) filled the list.
        inputStreams[i] = (InputStream)fileList.get(i);
      }
      return inputStreams;
    }
    catch (Exception e) {
      errorMsg = "SvMultipartRequest.getInputStreams error: " + e.toString(); return null;
    }
  }
/**
 * use this method to get all names of uploaded files.
**/
  public String[] getFilenames() {
    try
    {
      String[] filenames = new String[filenameList.size()];
      for (int i = 0; i < filenames.length; i++) {
        // These are client-sent names after path stripping, not the possibly renamed saved files;
        // entries line up by index with getFiles or getInputStreams.
        filenames[i] = (String)filenameList.get(i);
      }
      return filenames;
    }
    catch (Exception e) {
      errorMsg = "SvMultipartRequest.getFilenames error: " + e.toString(); return null;
    }
  }
/**
 * the saved file is located in the directory that is you assigned in constructor or {@link process} method.
 * if have two or more file with same name, the program will add number after front name.
 * this method is used to query new name of one file, and get it's original file name.
**/
  public String getOriginFile(String name) {
    // Returns null for a name that was not saved by saveFile.
    return (String)fileHash.get(name);
  }
/**
 * use this method to get parameter that is input by the web form.
**/
  public String getParameter(String name, String def) {
    try
    {
      String parameter = (String)parameterHash.get(name);
      if (parameter == null) return def;
      return parameter;
    }
    catch (Exception re) { errorMsg = re.toString(); return def; }
  }
  /**
   * Splits a value that processInput joined for a repeated field name; e.g. two fields named x
   * with values 1 and 2 and boundary "--abc" are stored as "1<--abc>2" and come back as ["1",
   * "2"]. When the name is absent, def itself is split.
   */
  public String[] getParameters(String name, String def) {
    try
    {
      String parameters = this.getParameter(name, def);
      String[] rtn = PMString.split(parameters, "<" + boundary + ">");
      if (rtn == null) return null;
      return rtn;
    }
    catch (Exception re) { errorMsg = re.toString(); return null; }
  }

  public boolean process(String dir) { return this.process(dir, BUFFERSIZE); }
  public boolean process(String dir, int size) {
    try
    {
      directory = new File(dir); maxSize = size;
      if (!directory.isDirectory()) { errorMsg = "the path (" + dir + ") is not a directory!"; return false; }
      if (!directory.canWrite()) {
        errorMsg = "the directory (" + directory.getPath() + ") can not be writed!"; return false;
      }
      contentType = request.getContentType();
      encodeType = request.getCharacterEncoding();
      if (encodeType == null) encodeType = "utf-8";
      // A request with no content type leaves contentType null, so this call throws and the catch
      // returns false.
      if (!contentType.toLowerCase().startsWith("multipart/form-data")) {
        errorMsg = "Posted content type isn't multipart/form-data"; return false;
      }
      int len = request.getContentLength();
      // getContentLength gives -1 when the length is unknown, which passes this test; the
      // totalRead check after parsing covers that case.
      if (len > maxSize) {
        errorMsg = "Posted content length (" + len + ") exceeds limit (" + maxSize + ")"; return false;
      }
      boundary = this.extractBoundary(contentType);
      in = request.getInputStream();
      // Re-checks the byte count because readLine(byte[]) stops at the limit by returning -1,
      // which the walk otherwise treats as end of input and reports as success.
      boolean rtn = this.processInputFile() && (totalRead <= maxSize);
      in.close();
      return rtn;
    }
    catch (Exception e) { errorMsg = e.toString(); return false; }
  }
  public boolean process() { return this.process(BUFFERSIZE); }
  public boolean process(int size) {
    try
    {
      maxSize = size;
      contentType = request.getContentType();
      encodeType = request.getCharacterEncoding();
      if (encodeType == null) encodeType = "utf-8";
      if (!contentType.toLowerCase().startsWith("multipart/form-data")) {
        errorMsg = "Posted content type isn't multipart/form-data. Can't process.";
        return false;
      }
      int len = request.getContentLength();
      if (len > maxSize) {
        errorMsg = "Posted content length (" + len + ") exceeds limit (" + maxSize + ")";
        return false;
      }
      boundary = this.extractBoundary(contentType);
      in = request.getInputStream();
      boolean rtn = this.processInput() && (totalRead <= maxSize);
      in.close();
      return rtn;
    }
    catch (Exception e) { errorMsg = e.toString(); return false; }
  }
  protected boolean processInputFile() {
    try
    {
      // The body must open with a delimiter line; if extractBoundary failed, boundary is null and
      // startsWith throws into the catch.
      String line = this.readLine();
      if (!line.startsWith(boundary)) {
        errorMsg = boundary + "上傳資料格式錯誤 : " + line;
        return false;
      }
      fileList = new java.util.ArrayList();
      filenameList = new java.util.ArrayList();
      // Each iteration reads one part's Content-Disposition line; the handlers below consume the
      // rest of the part up to and including the next delimiter, and an empty line (end of stream
      // or limit reached) ends the walk.
      while (((line = readLine()) != null) && (line.length() != 0)) {
        String[] dispInfo = this.extractDisposition(line);
        if (dispInfo == null) return false;
        if (dispInfo.length == 2) {
          String parameter = saveParameter();
          if (parameter != null) {
            String paraKey = dispInfo[1];
            if (parameterHash.containsKey(paraKey)) {
              String paraValue = (String)parameterHash.get(paraKey);
              // Repeated names are joined with "<" + boundary + ">", the separator getParameters
              // splits on.
              parameterHash.put(paraKey, paraValue + "<" + boundary + ">" + parameter);
            }
            else parameterHash.put(paraKey, parameter);
          }
         }
        else if (dispInfo.length == 3) {
          java.io.File fin = this.saveFile(dispInfo[2]);
          if (fin != null) {
            fileList.add(fin);
            filenameList.add(dispInfo[2]);
          }
        }
      }
      return true;
    }
    catch (Exception e) { errorMsg = e.toString(); return false; }
  }
  /**
   * Same walk as processInputFile except file parts are buffered in memory by saveInputStream.
   */
  protected boolean processInput() {
    try
    {
      String line = this.readLine();
      if (!line.startsWith(boundary)) {
        errorMsg = boundary + "上傳資料格式錯誤 : " + line;
        return false;
      }
      fileList = new java.util.ArrayList();
      filenameList = new java.util.ArrayList();
      while (((line = readLine()) != null) && (line.length() != 0)) {
        String[] dispInfo = this.extractDisposition(line);
        if (dispInfo == null) return false;
        if (dispInfo.length == 2) {
          String parameter = saveParameter();
          if (parameter != null) {
            String paraKey = dispInfo[1];
            if (parameterHash.containsKey(paraKey)) {
              String paraValue = (String)parameterHash.get(paraKey);
              parameterHash.put(paraKey, paraValue + "<" + boundary + ">" + parameter);
            }
            else parameterHash.put(paraKey, parameter);
          }
         }
        else if (dispInfo.length == 3) {
          InputStream fin = this.saveInputStream(dispInfo[2]);
          if (fin != null) {
            fileList.add(fin);
            filenameList.add(dispInfo[2]);
          }
        }
      }
      return true;
    }
    catch (Exception e) { errorMsg = e.toString(); return false; }
  }
  protected String saveParameter() {
    try
    {
      String line = this.readLine();
      // A field header must be followed by one blank line before its value.
      if ((line == null) || (line.length() > 0)) {
        errorMsg = "this line should be empty : " + line;
        return null;
      }
      line = this.readLine();
      if (line == null) {
        errorMsg = "this line should not be empty!";
        return null;
      }
      String value = line;
      int read = totalRead;
      line = this.readLine();
      // Further lines join the value with CRLF until a delimiter line appears; the totalRead test
      // stops the loop when a read consumed no bytes, as at end of stream.
      while ((line != null) && (totalRead > read) && !line.startsWith(boundary)) {
        value += "\r\n" + line;
        read = totalRead;
        line = this.readLine();
      }
      // The delimiter line itself is consumed here, so the caller's next read is the next part's
      // header.
      if ((line == null) || !line.startsWith(boundary)) {
        errorMsg = "this line have no boundary : " + boundary;
        return null;
      }
      return value;
    }
    catch (Exception e) { errorMsg = e.toString(); return null; }
  }
  protected java.io.File saveFile(String filename) {
    try
    {
      String line;
      // This line is taken as the part's Content-Type header and is not inspected.
      if ((line = readLine()) == null) {
        errorMsg = "Content type not found!";
        return null;
      }
      line = readLine();
      if ((line == null) || (line.length() > 0)) {
        errorMsg = "this line should be empty : " + line;
        return null;
      }
      // An empty filename comes from a file input left blank: the empty body line and the
      // delimiter are skipped and nothing is saved.
      if (filename.length() == 0) {
        line = readLine();
        line = readLine();
        if (!line.startsWith(boundary)) {
          errorMsg = "this line have no boundary : " + boundary;
        }
        return null;
      }
      java.io.File f = new java.io.File(directory, filename);
      int i = 0;
      // On a name clash, tries names built from lastLeft, the counter 0, 1, 2 and so on, a dot,
      // and lastRight, until an unused one is found.
      while (f.exists())
      {
        f = new java.io.File(directory, PMString.lastLeft(filename, '.') + i + "." + PMString.lastRight(filename, '.'));
        i++;
      }
      java.io.FileOutputStream fos = new java.io.FileOutputStream(f);
      java.io.BufferedOutputStream bos = new java.io.BufferedOutputStream(fos, 8 * 1024); // 8K
      byte[] buf = new byte[8 * 1024]; // 8K
      byte[] bufb = new byte[8 * 1024]; // 8K
      int lenb = 0;
      int len;
      int newlineLen = 2;
      // Copies one line behind: bufb holds the previous line, and it is written only once the next
      // line shows it was not the last. The CRLF before a delimiter belongs to the delimiter, so
      // it is trimmed. E.g. "AB\r\n" then "--abc\r\n": the first pass stores 4 bytes and writes
      // none, and the second sees the delimiter and writes just "AB".
      while ((len = this.readLine(buf)) >= 0) {
        // Cheap two-byte test before decoding the line to compare it with the delimiter.
        if ((len > 2) && (buf[0] == '-') && (buf[1] == '-')) {
          line = new String(buf, 0, len, encodeType);
          if (line.startsWith(boundary)) {
             bos.write(bufb, 0, lenb - newlineLen);
            break;
          }
        }
        bos.write(bufb, 0, lenb);
        lenb = len;
        for (int j = 0; j < len; j++) bufb[j] = buf[j];
      }
      bos.flush();
      bos.close();
      fos.close();
      // Discards a file whose reading pushed the request past maxSize.
      if (totalRead > maxSize) { f.delete(); return null; }
      fileHash.put(f.getName(), filename);
      return f;
    }
    catch (Exception e) {
      errorMsg = e.toString(); return null;
    }
  }
  protected InputStream saveInputStream(String filename) {
    try
    {
      String line;
      if ((line = readLine()) == null) {
        errorMsg = "Content type not found!";
        return null;
      }
      line = readLine();
      if ((line == null) || (line.length() > 0)) {
        errorMsg = "this line should be empty : " + line;
        return null;
      }
      if (filename.length() == 0) {
        line = readLine();
        line = readLine();
        if (!line.startsWith(boundary)) {
          errorMsg = "this line have no boundary : " + boundary;
        }
        return null;
      }

      java.io.ByteArrayOutputStream fos = new java.io.ByteArrayOutputStream();
      byte[] buf = new byte[8 * 1024]; // 8K
      byte[] bufb = new byte[8 * 1024]; // 8K
      int lenb = 0;
      int len;
      int newlineLen = 2;
      while ((len = this.readLine(buf)) >= 0) {
        if ((len > 2) && (buf[0] == '-') && (buf[1] == '-')) {
          line = new String(buf, 0, len, encodeType);
          if (line.startsWith(boundary)) {
             fos.write(bufb, 0, lenb - newlineLen);
            break;
          }
        }
        fos.write(bufb, 0, lenb);
        lenb = len;
        for (int i = 0; i < len; i++) bufb[i] = buf[i];
      }
      fos.flush();

      // Returns a fresh stream over the collected bytes; these parts get no fileHash entry.
      java.io.ByteArrayInputStream fis = new java.io.ByteArrayInputStream(fos.toByteArray());
      fos.close();
      return fis;
    }
    catch (Exception e) {
      errorMsg = e.toString(); return null;
    }
  }
  protected String extractBoundary(String type) {
    try
    {
      String[] boundary = PMString.parseIgnoreCase(type, "multipart/form-data ? boundary= ?");
      if (boundary == null) {
        errorMsg = "boundary not found : " + PMString.getErrorMsg(); return null;
      }
      // Body delimiters are "--" followed by the header's boundary value, the second captured
      // value.
      return "--" + boundary[1];
    }
    catch (Exception e) { errorMsg = e.toString(); return null; }
  }
  protected String[] extractDisposition(String line) {
    try
    {
      // The pattern with filename is tried first; the code treats a three-element result as a file
      // part and a two-element result as a plain field.
      String[] dispInfo = PMString.parseIgnoreCase(line, "Content-Disposition: ? ; name=\" ? \"; filename=\" ? \"");
      if (dispInfo == null) {
        dispInfo = PMString.parseIgnoreCase(line, "Content-Disposition: ? ; name=\" ? \"");
        if (dispInfo == null) {
          errorMsg = "Content disposition corrupt: " + line;
          return null;
        }
      }
      if (dispInfo.length < 3) return dispInfo;
      // Keeps only the text after the last '/' or '\', e.g. "C:\dir\a.txt" becomes "a.txt".
      int slash = Math.max(dispInfo[2].lastIndexOf('/'), dispInfo[2].lastIndexOf('\\'));
      if (slash >= 0) dispInfo[2] = dispInfo[2].substring(slash + 1);
      return dispInfo;
    }
    catch (Exception e) { errorMsg = e.toString(); return null; }
  }
  protected String readLine() {
    try
    {
      StringBuffer result = new StringBuffer("");
      byte[] buf = new byte[8 * 1024]; // 8K
      int len;
      // Keeps reading while a chunk filled the whole buffer, since ServletInputStream.readLine
      // stops at a newline or when the buffer is full.
      do {
        if ((len = this.readLine(buf)) >= 0) {
          result.append(new String(buf, 0, len, encodeType));
        }
      } while (len == buf.length);
      // Nothing read, at end of stream or past the size limit, gives the empty string, which
      // callers treat as end of input.
      if (result.length() == 0) return "";
      int newlineLen = 2;
      // Removes the last two characters as the line's CRLF.
      result.setLength(result.length() - newlineLen);
      return result.toString();
    }
    catch (UnsupportedEncodingException e)
    {
      errorMsg = e.toString();
    }
    catch (Exception e) { errorMsg = e.toString(); }
    return null;
  }
  protected int readLine(byte[] buf) {
    try
    {
      // Once the count exceeds maxSize, every further read reports end of input.
      if (totalRead > maxSize) {
        errorMsg = "exceed max size : " + totalRead;
        return -1;
      }
      int len = in.readLine(buf, 0, buf.length);
      // Only positive counts are added, so the -1 end-of-stream result never lowers the total.
      if (len > 0) totalRead += len;
      return len;
    }
    catch (Exception e) {
      errorMsg = e.toString(); return -1;
    }
  }

}
