/*
 * Collects static helpers for search and indexing code: an in-place quicksort driven by a
 * Comparator, whole-day date arithmetic and formatting, file name and text normalisation,
 * stop-word lookup, and icon and font loading. Several helpers cache their result in static fields
 * on first use (formatter, font, icons, stop words), so later calls return the same object. File
 * launching funnels through openFile, which chooses between the desktop API and a shell command.
 * runVbsScript writes its script to temp.vbs and then hands that path to openFile, while
 * createOutlookBatch and createShortcut only write files. Checked IOExceptions from file creation
 * escape unchecked through rethrow.
 */
package j2se.common.ui;

import j2me.mobile_common.misc.J2Me_Util;

import j2se.common.store.SearchConfig;
import j2se.common.graphics.GraphicsResource;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;

/**
 * Extends J2Me_Util, from which isValidString is inherited. Every member is static, so the class
 * is used without instances and its cached fields are shared by all callers.
 */
public class CommonUtils extends J2Me_Util {
    
     /**
      * Created lazily by formatDate and then reused for every later call.
      */
     private static SimpleDateFormat dateFormatter = null;
     
       private static String dragAndDropIconName = "dragAndDropAnimation.gif";
       public static String emailAttachmentIconName = "emailAttachment.png";
       public static String emailForwardIconName = "emailForward.png";
       public static String emailReplyIconName = "emailReply.png";
    
    /**
     * Indexed by zero-based month, matching Calendar.MONTH, so monthName(0) yields "jan".
     */
    private static final String[] monthNames = new String[] { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    
    /**
     * Built once by getFont from fontName and fontSize; changing those two fields after the first
     * getFont call does not affect the cached font.
     */
    private static Font font = null;
    private static int fontSize = 12;
    private static String fontName = "Arial"; 
    
    /**
     * Icon caches filled on first request by the matching getters through loadIcon.
     */
    private static ImageIcon docAtWillFileIcon = null;
    private static  ImageIcon docAtWillFolderIcon = null; 
    private static  ImageIcon docAtWillEmailIcon = null;
    private static ImageIcon dragAndDropIcon = null;
    
    public static String helpingRolloverIconName = "helpingRollover.png";
    public static String reindexingRolloverIconName = "reindexingRollover.png";
    public static String emailNewIconName = "emailNew.png";
    
     public static  Color  lightBlueColor = new Color(198, 226, 255);
     public static  Color  steelBlueColor = new Color(159, 182, 205);
     public static  final Color blackColor = Color.BLACK;
      public static  final Color yellowColor = Color.YELLOW;
      public static Color orangeColor = Color.ORANGE;
    //none type- use None, if it does not belongs to any type
     public static byte typeNone = 0;
     public static byte minimizeButtonIndex = 2; 
     public static byte helpButtonIndex = 3;
     public static byte reindexButtonIndex = 4;
     
  /**
   * A character class that unions \s with a comma, so each single whitespace character or comma is
   * one separator; used by splitWhitespace and toFileNameTerm.
   */
  private static String whitespaceAndCommaRegex = "[\\s[,]]";
   private static String commaSeparator= ",";
   /**
    * Scratch list reused by extractWords: it is cleared at the start of each call and its contents
    * are copied into a new array before returning, so callers never receive the list itself.
    */
   private static ArrayList wordList = new ArrayList(10);
   
     /**
      * addEmailAndName writes to its list parameters, not to these fields, so these lists receive
      * entries through it only when a caller passes them in.
      */
     public static ArrayList firstEmails = new ArrayList(5);
    public static ArrayList secondEmails = new ArrayList(5);
    public static ArrayList thirdEmails = new ArrayList(5);
    
    
    
     public static ArrayList firstNames = new ArrayList(5);
    public static ArrayList secondNames = new ArrayList(5);
    public static ArrayList thirdNames = new ArrayList(5);
    
    /**
     * Cache for loadStopWords; it stays null while the stop word file is missing or yields no
     * entries, so every isStopWord call then retries the load.
     */
    private static String[] stopWords = null;
    /**
     * Joins the parts built by buildDate so the string matches its dd-MM-yyyy pattern.
     */
    private static String dateSeparator="-";
   
   
    
    
    /**
     * Sorts items in place in the order defined by comparator; null arrays and arrays of zero or
     * one element are left untouched. The sort is not stable, so equal elements may change their
     * relative order.
     */
    public static void sort(Object[] items, Comparator comparator) {
        if (items == null || items.length <= 1) return;
        quickSort(items, comparator, 0, items.length-1); 
    }
    
    private static void quickSort(Object[] v, Comparator comparator, int iStart, int iEnd) {
        boolean bGreater, bLess;
        int I, J, iX;
        int iResult;
        Object pivot, iTemp;
        
        I = iStart;
        J = iEnd;
        
        // Ranges of zero or one element are already sorted.
        if(J <= I) return;
        
        //if there are only two elements, sort and return
        if (I == J - 1) { 
            if ((iResult = comparator.compare(v[I], v[J])) > 0) {
                iTemp = v[I]; 
                v[I] = v[J]; 
                v[J] = iTemp;
            }
            return;
        }
        
        /***********************************************************
         *   "iX" is the index of the pivot element.
         ***********************************************************/ 
        
        iX = (I + J) / 2; 
        // Example: for the range 0..6, iX is 3, so v[3] becomes the pivot.
        pivot = v[iX];
        
        /***********************************************************
         *   Swap the pivot and the ending element (J).  Now, the pivot
         *   is at the ending position and we can use "I" to start scanning
         *   for the rearrangement of the array.
         ***********************************************************/ 
        
        v[iX] = v[J]; 
        v[J] = pivot;  
        
        while (I < J) {  
            // Scan from left for element > pivot
            bGreater = true;
            while (bGreater && I < J) {   
                // Elements equal to the pivot count as in place on either side, so the left scan
                // stops only on one strictly greater.
                if ((iResult = comparator.compare(v[I], pivot)) <= 0) {
                    I++;
                } else {
                    bGreater = false;
                }
            }       
            // Scan from right for element < pivot
            bLess = true;
            while (bLess && I < J) 
            {  
                // J begins on the parked pivot; a comparator that returns 0 for an object compared
                // with itself lets this scan step past it.
                if ((iResult = comparator.compare(pivot, v[J])) <= 0) {
                    J--;
                } else {
                    bLess = false;
                }   
            }                       
            /***********************************************************
             *   If we haven't yet finished scanning,
             *   swap the element at "I" (which is too big) with the element
             *   at "J" (which is too small).
             ***********************************************************/ 
            
            if (I < J)  
            { 
                // out of place; swap
                iTemp = v[I]; 
                v[I] = v[J]; 
                v[J] = iTemp; 
                
            }
            else break; 
        }
        
        /***********************************************************
         *   Swap the pivot element back into position (it is at the
         *   J position, currently).
         ***********************************************************/ 
        
        v[iEnd] = v[J]; 
        v[J] = pivot;   
        
        quickSort(v, comparator, iStart, I-1);  
        quickSort(v, comparator, J+1, iEnd);
    }
    
    /**
     * Parses day, zero-based month and year into a Date at local midnight. The month is shifted by
     * one because Calendar months start at 0 while the MM pattern counts from 1. A ParseException
     * yields the current date and time instead.
     */
    private static Date buildDate(int day, int month, int year) {
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return df.parse(day+dateSeparator+(month+1)+dateSeparator+year);
        } catch (ParseException e) {
            return new Date();
        }
    }
    
    /**
     * Takes days with zero-based months, the layout returned by currentDate and toDateParts,
     * builds both dates through buildDate and returns whole days from the first date to the
     * second.
     */
    public static int daysBetween(int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear) {
        //Set the two dates
        Date date1 = buildDate(fromDay, fromMonth,fromYear);
        Date date2 = buildDate(toDay, toMonth, toYear);
        // The millisecond gap is divided by 8.64E07, the milliseconds in one day, and the cast
        // truncates toward zero. A gap of 172,800,000 ms gives 2 and a 36-hour gap gives 1; the
        // result is negative when the second date is earlier.
        long diff = date2.getTime() - date1.getTime(); 
        int 	diffDays = (int) ((diff) / 8.64E07);
        return diffDays;
    }
    
    /**
     * Uses the same whole-day arithmetic on the two calendars' instants, including their time of
     * day, so calendars 30 hours apart give 1.
     */
    public static int daysBetween(GregorianCalendar cal1, GregorianCalendar cal2) {

        Date date1 = cal1.getTime();
        Date date2 = cal2.getTime();
        long diff = date2.getTime() - date1.getTime();
        int diffDays = (int) ((diff) / 8.64E07);
        return diffDays;
    }
    
    
    /**
     * Returns {day of month, zero-based month, year} for the present moment in the default time
     * zone.
     */
    public static int[] currentDate() {
         GregorianCalendar c = new GregorianCalendar();
         int[] dates = new int[] { c.get(GregorianCalendar.DAY_OF_MONTH), c.get(GregorianCalendar.MONTH), c.get(GregorianCalendar.YEAR)};

         return dates;
    }
    
    
    /**
     * Wraps an epoch-millisecond value in a calendar using the default time zone and locale.
     */
    public static GregorianCalendar calendarFromMillis(long millis) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
    
    
    /**
     * A null date formats the current time. The output is a two-digit day, the month abbreviated
     * in the default locale and a four-digit year, separated by dots.
     */
    public static String formatDate(Date d) { 
		if(d == null) d = new Date();
		
    	//short date format
    	if(dateFormatter == null) dateFormatter = new SimpleDateFormat("dd.MMM.yyyy");
		return dateFormatter.format(d);
    }
   
 
    /**
     * Null gives null. A directory yields its absolute path, and anything else yields its name
     * without its folder and without the text from the last dot, so "a.tar.gz" becomes "a.tar" and
     * "README" is unchanged.
     */
    public static String baseName(File f) {
		String name = null;

		if(f != null) {
			//Directories keep their absolute path
			if(f.isDirectory()) {
				name = f.getAbsolutePath();
			} else {
				int index = f.getName().lastIndexOf('.');
				if(index == -1) {
					name = f.getName();
				} else {
					name = f.getName().substring(0, index);
				}
			}
		}

		return name;
    }
    
    
    /**
     * Tests whole-string, case-insensitive equality against each term, not substring containment.
     * "PDF" with {"doc","pdf"} is true, while "my.pdf" is false. Null or empty text or terms give
     * false, and a null element in terms simply fails to match.
     */
    public static boolean containsIgnoreCase(String text, String[] terms) {
        boolean contains = false;

        if((text != null && text.length() != 0) && (terms != null && terms.length != 0)) {
                for(int i =0; i < terms.length; i++) {
                        contains = text.equalsIgnoreCase(terms[i]);
                        if(contains) break;
                }
        }

        return contains;
}
    
    
    /**
     * 
     * @param list of Strings
     * @return null if list null or empty, otherwise a String[]
     */
    public static String[] toStringArray(ArrayList list) {
        String[] items = null;

        if((list != null)  && !list.isEmpty()) {
                // toArray into a String[] throws ArrayStoreException if the list holds anything
                // other than Strings.
                items = (String[]) list.toArray(new String[] {});
        }

        return items;
    }
    
    
    
    /**
     * Finds an unused path by appending 2 to the base name up to three times: base.bat, base2.bat,
     * base22.bat, base222.bat. The first free candidate is created empty and its absolute path
     * returned. If base222 also exists, that existing path is returned and the caller writes over
     * it. n must start as the empty string to get this sequence.
     */
    private static String uniqueFilePath(String linkName, String fileInDirectory, String n) {

        while (n.length() <= 3) {
            File f = new File(fileInDirectory);

            if (f.exists()) {
                String previousFileName = f.getAbsolutePath();
                // Requires a dot in the candidate path; the paths built by createOutlookBatch end
                // in .bat, so the extension carried to later candidates is .bat.
                String ext = previousFileName.substring(previousFileName.lastIndexOf("."));
                if (n.length() < 3) {
                    String newName = n + "2";
                    fileInDirectory = linkName + newName + ext;
                    n = newName;
                } else {
                    break;
                }
            } else {
                try {
                    f.createNewFile();
                    return f.getAbsolutePath();
                } catch (Throwable err) {
                    // A failed createNewFile surfaces as the original exception, thrown unchecked
                    // by rethrow.
                    throw rethrow(err);
                }
            }
        }

        return fileInDirectory;
    }
    
    
    /**
     * Null gives null; otherwise a new array with the same values is returned, so later writes to
     * the copy do not reach src.
     */
    public static int[] copyOf(int[] src) {
        int[] copy = null;
        if (src != null) {

            if (src.length == 0) {
                copy = new int[] {};
            } else {
                copy = new int[src.length];
                System.arraycopy(src, 0, copy, 0, src.length);
            }

        }
        return copy;
    }
    
    
   /**
    * Replaces the characters / \ : ? < > | * and the double quote, which Windows forbids in file
    * names, with underscores and cuts the result to 60 characters before it becomes the batch
    * file's base name. A null or empty subject becomes "No Subject". The batch path returned by
    * createOutlookBatch is discarded here.
    */
   public static void createMailFile(String emailObjectName, String uniqueId, String emailPath ) {   
       if(emailObjectName == null || emailObjectName.length() <= 0) emailObjectName = "No Subject";
       String name = emailObjectName.replaceAll("[/\\\\:\\?<>|*\"]", "_");
       if(name.length() > 60) name = name.substring(0, 60);
       createOutlookBatch(name, uniqueId, emailPath);
    }
   
   
   public static void createShortcut(String targetPath, String toPath){
       String step1 = "[InternetShortcut]";
       String step2 = "URL=file://" + targetPath;
       String step3 = "IconIndex=0";
       String step4 = "IconFile=file://V:/jdoe/File.ico";

       File shortcutFile = new File(toPath);
       PrintWriter out = null;
       try {
           out= new PrintWriter(new FileWriter(shortcutFile));
       } catch (java.io.IOException ioe) {
           System.out.println(" IOException Occur while create File shortcut " + ioe.getMessage());
           throw rethrow(ioe);
       }

       out.println(step1);
       out.println(step2);
       out.println(step3);
       out.print(step4);

       out.flush();
       out.close();

   }
       
  /**
   * Writes a batch file that opens the given email in Outlook.
   * 
   * @param batchName - base name of the batch file
   * @param entryId - the id passed to Outlook as OUTLOOK:&lt;id&gt;
   * @param outlookEmailDirPath - the directory the batch file is saved in
   */
  private static String createOutlookBatch(String batchName, String entryId, String outlookEmailDirPath ) {
      // Without both a batch name and a directory, the batch is written to mail.bat in the working
      // directory; otherwise uniqueFilePath picks and creates a free name under
      // outlookEmailDirPath.
      String linkName = "mail.bat" ;


      if (batchName != null && outlookEmailDirPath != null) {
            File idFile = new File(outlookEmailDirPath + "/" + batchName + ".bat");
            String batchBasePath = outlookEmailDirPath + "/" + batchName ;
            linkName = uniqueFilePath(batchBasePath, idFile.getAbsolutePath(), "");

        }

        File batchFile = new File(linkName);
        PrintWriter out = null;
        try {
            out= new PrintWriter(new FileWriter(batchFile));
        } catch (java.io.IOException ioe) {
            System.out.println("IOException Occur while create Batch File" + ioe.getMessage());
            throw rethrow(ioe);
        }
        // The mail client's folder comes from SearchConfig.OFFICE_ROOT when that is set. Otherwise
        // three install locations are probed in order, and when none exists path keeps the first
        // probed string.
        String path = SearchConfig.OFFICE_ROOT;
        if(  path == null || path.length() == 0 ) {
            path="C:/Program Files/Microsoft Office/OFFICE11/Outlook.exe ";
            File file1 = new File(path);
                if (file1.exists())
                    path = "C:/Program Files/Microsoft Office/OFFICE11";
                else if (  new File("C:/Program Files/Microsoft Office/OFFICE12/OUTLOOK.EXE ").exists()  )
                    path = "C:/Program Files/Microsoft Office/OFFICE12";
                else if (  (file1 = new File("C:/Program Files/Microsoft Office2007/OFFICE12/OUTLOOK.EXE ")).exists()  )
                    path = "C:/Program Files/Microsoft Office2007/OFFICE12";
        }

        // The batch moves to the drive root, selects drive C:, changes into the client's folder
        // and starts the client with entryId in the form built by step4, one command per line.
        String step1 = "Cd\\";
        String step2 = "C:";
        String step3= "cd \"" + path + "\"";
        String step4 =  "outlook OUTLOOK:" + entryId;

        out.println(step1);
        out.println(step2);
        out.println(step3);
        out.println(step4);

        out.flush();
        out.close();

         return batchFile.getAbsolutePath();
    }
  
  
  /**
   * Returns the mail client's type library path under SearchConfig.OFFICE_ROOT when that is set,
   * adding a slash only if the root lacks a trailing one. Otherwise it returns the first of three
   * probed install locations that exists, or the first probed string when none does.
   */
  public static String outlookTypeLibPath() {
      String typeLibPath;
      String path = SearchConfig.OFFICE_ROOT;
      if(  path != null && path.length() > 0 ) {
            if (path.endsWith("/"))
                typeLibPath = path + "MSOUTL.OLB";
            else
                typeLibPath = path + "/MSOUTL.OLB";
        } else {
            typeLibPath = "C:/Program Files/Microsoft Office/OFFICE11/MSOUTL.OLB ";
                File file1 = new File(typeLibPath);
                if (file1.exists())
                typeLibPath = file1.getAbsolutePath();
                else if (  (file1 = new File("C:/Program Files/Microsoft Office/OFFICE12/MSOUTL.OLB ")).exists()  )
                    typeLibPath = file1.getAbsolutePath();
                else if (  (file1 = new File("C:/Program Files/Microsoft Office2007/OFFICE12/MSOUTL.OLB ")).exists()  )
                    typeLibPath = file1.getAbsolutePath();
                     
        }

        return typeLibPath;

    }
  
  
   /**
    * Extracts the server part of a UNC path: the characters after the two leading backslashes up
    * to the next backslash, with colons removed, so \\host\share\f gives "host". A path not
    * starting with two backslashes, or with no backslash after the server part, gives null, as
    * does a string the inherited isValidString rejects.
    */
   public static String parseServerName(String string){
        String serverName = null;
        if (isValidString(string)) {
            if (string.startsWith("\\\\")) {        // check for  \\<name
                char[] pathChars = string.toCharArray();
                StringBuffer server = new StringBuffer();
                for (int i = 0; i < pathChars.length; i++) {
                    if ((i == 0) || (i == 1)) {
                        continue;
                    }
                    if (pathChars[i] == '\\') {
                        serverName = server.toString();
                        break;
                    }
                    server.append(pathChars[i]);
                }
            }
            if (serverName != null) {
                serverName = serverName.replaceAll(":", "");
            }
        }
        return serverName;
   }
   
   
   /**
    * Resolves resourceName through GraphicsResource.class.getResource, so relative names are
    * looked up beside that class in its package; null falls back to the cached default file icon.
    * Toolkit.getImage loads lazily, so the image may still be incomplete when returned.
    */
   public static Image loadImage(String resourceName) {
       Image image = null;
       if (resourceName == null) {
           image = getDefaultFileIcon().getImage();
       } else {
           URL imgURL = GraphicsResource.class.getResource(resourceName);
           image = Toolkit.getDefaultToolkit().getImage(imgURL);
       }
       return image;
   }
   
   
    /**
     * Performs the same lookup as loadImage but wraps the result in an ImageIcon, whose
     * constructor waits for the image data to load.
     */
    public static ImageIcon loadIcon(String resourceName){
        ImageIcon icon = null;
        if(resourceName == null) {
            icon = getDefaultFileIcon();
        } else {
          URL url = GraphicsResource.class.getResource(resourceName);
          Image image = Toolkit.getDefaultToolkit().getImage(url);
          icon = new ImageIcon(image);
        }
        return icon;
    }
    
    
    
    /**
     * @return the font
     */
    public static Font getFont() {
        if(font == null) {
            font = new Font(fontName, Font.PLAIN, fontSize);      
        }
        return font;
    }
    
    
    
    /**
     * Returns the lower-cased text after the last dot. It returns null when there is no dot, when
     * the dot is the first character (".profile") or when it is the last ("name."). "Report.PDF"
     * gives "pdf", and a null argument throws NullPointerException.
     */
    public static String getFileExtension(String file){
        String result = null;
        int index = file.lastIndexOf('.');
        if (index > 0 && index < file.length() - 1) {
            result = file.substring(index + 1).toLowerCase();
        }
        return result;
    }
    
    
    
    /**
     * Removes the text from the last dot under the same dot rules as getFileExtension, keeping the
     * base name's case, so "Report.PDF" gives "Report". When nothing is removed, the whole string
     * is returned lower-cased, so "README" gives "readme". Null and empty input are returned
     * unchanged.
     */
    public static String stripExtension(String file){
        String fileWithoutExtension = file;
        if (file != null && file.length() != 0) {
            int index = file.lastIndexOf('.');
            if (index > 0 && index < file.length() - 1) {
                fileWithoutExtension = file.substring(0, index);
            }else{
            fileWithoutExtension = fileWithoutExtension.toLowerCase();
            }
        }
        return fileWithoutExtension;
    }
    
    
    
     /**
      * Keeps only letters and digits, lower-cased, so "Hello, World 2!" gives "helloworld2". Null
      * or empty input gives null.
      */
     public static String normalizeText(String text){
        String query = null;
        if (text != null && text.length() != 0) {
            StringBuffer normalized = new StringBuffer(text.length());
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (Character.isLetterOrDigit(ch)) {
                    normalized.append(Character.toLowerCase(ch));
                }
            }
            query = normalized.toString();
        }

        return query;
    }
     
     /**
      * Each of these getters loads its icon once through loadIcon and afterwards returns the same
      * ImageIcon. This one must pass a non-null name, because loadIcon with null calls back into
      * it.
      */
     private static  ImageIcon getDefaultFileIcon() {
         if (docAtWillFileIcon == null) {
             docAtWillFileIcon = loadIcon("docAtWillFile.jpg");
         }
         return docAtWillFileIcon;
     }

     public static ImageIcon getFolderIcon() {
         if (docAtWillFolderIcon == null) {
             docAtWillFolderIcon = loadIcon("docAtWillFolder.jpg");
         }
         return docAtWillFolderIcon;
     }

     public static ImageIcon getEmailIcon() {
         if (docAtWillEmailIcon == null) {
             docAtWillEmailIcon = loadIcon("docAtWillEmail.jpg");
         }
         return docAtWillEmailIcon;
     }
     
     
     public static ImageIcon getDragAndDropIcon() {
         if (dragAndDropIcon == null) {
            dragAndDropIcon = loadIcon(CommonUtils.dragAndDropIconName);
         }
         return dragAndDropIcon;
     }
     
      /**
       * Returns the absolute path of the folder containing path, C:\ when path has no parent, and
       * null for a null path.
       */
      private static String parentPath(String path){
        File folder = null;
        File f = null;
        if (path != null) {
            f  = new File(path);
            if (f.getParentFile() == null)
               folder = new File("C:\\");
            else
               folder = f.getParentFile();
        }
        String origin = null;
        if (folder != null){
           origin = folder.getAbsolutePath();
        }
        return origin;
    }
     
     /**
      * Returns the absolute path of fileName under origin if no file is there yet. Otherwise the
      * last character before the extension is parsed as a digit, incremented and put back, and the
      * check repeats recursively: NewExcel1.xls, NewExcel2.xls, up to NewExcel9.xls, then
      * NewExcel10.xls. fileName needs a dot and a digit just before it, or substring or
      * Integer.parseInt throws. Both branches return, so the loop body runs at most once.
      */
     private static  String nextAvailableFile(String origin, String fileName){         
         while(isValidString(origin) || isValidString(fileName)){
             File f = new File(origin,fileName);
             if(!f.exists()){
                 return f.getAbsolutePath();
             }else{
                String f1 = fileName.substring(0,fileName.lastIndexOf("."));
                String ext = fileName.substring(fileName.lastIndexOf("."));
                //check last char for integer
                String lastChar = f1.substring(f1.length()-1);
                int fileNumber = Integer.parseInt(lastChar);
                ++fileNumber;
                f1 = f1.substring(0,f1.length()-1);
                return nextAvailableFile(origin,f1 + fileNumber + ext);
                 
             }                
         }
         return null;
     }
      
      
     /**
      * Writes and runs a script that starts the spreadsheet application through the automation
      * object named in its first line and adds a workbook. The script saves the workbook as the
      * next free NewExcelN.xls under origin, points the application's default path at that file's
      * folder and reopens the file visibly.
      */
     public  static void createNewExcel(String origin){
         String newFileName = nextAvailableFile(origin, "NewExcel1.xls");
         String dir = parentPath(newFileName);
         String saveStr = "objWorkbook.SaveAs(\""+newFileName+"\"" +" )";
         String savePath = "newpath = "+"\""+dir+"\"";
         String openStr = "objExcel.Workbooks.Open(\""+newFileName+"\"" +" )";

         String[] scriptLines = new String[]{
                                             "Set objExcel = CreateObject(\"Excel.Application\")",
                                             "Set objWorkbook = objExcel.Workbooks.Add()",
                                             saveStr,
                                             savePath,
                                             "objExcel.DefaultFilePath=newpath",
                                             openStr,
                                             "objExcel.Application.Visible = True",
                                            };
        runVbsScript(scriptLines);

     }
     
     
     /**
      * Follows the same flow for a word-processing document: the next free NewDocumentN.doc under
      * origin is created, saved, made the default path's folder and reopened. Here the application
      * is made visible before the save.
      */
     public static void createNewWord(String origin){
         String newFileName = nextAvailableFile(origin, "NewDocument1.doc");
         String dir = parentPath(newFileName);
         String saveStr = "objDoc.SaveAs( \""+newFileName+"\"" +" )";
         String savePath = "newpath = "+"\""+dir+"\"";
         String openStr = "objWord.Documents.Open( \""+newFileName+"\"" +" )";
         String[] scriptLines = new String[]{
                                             "Set objWord = CreateObject(\"Word.Application\")",
                                             "Set objDoc = objWord.Documents.Add()",
                                             "objWord.Visible = TRUE",
                                             saveStr,
                                             savePath,
                                             "objWord.options.DefaultFilePath(0)=newpath",
                                             openStr,
                                            };
         runVbsScript(scriptLines);
     }
     
     
     /**
      * Writes the lines to temp.vbs in the current working directory, replacing any earlier copy,
      * and passes it to openFile, which opens it with the host's handler for that file type. An
      * IOException while opening the writer is printed and rethrown unchecked.
      */
     private static void runVbsScript(String[] scriptLines){
         File tempFile = new File("temp.vbs");
         PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(tempFile) );
        } catch (IOException e) {
            System.out.println("IOException Occur while create Batch File"+ e.getMessage());
            throw rethrow(e);
        }

         for(int i = 0; i < scriptLines.length; i++ ){                  
             out.println(scriptLines[i]);
         }         
         out.flush();
         out.close();
         
         if(new File("temp.vbs").exists()){
             openFile(new File("temp.vbs").getAbsolutePath());
         }
     }
     
     
     /**
      * Opens path with the system's default handler. UNC paths where parseServerName finds a
      * server, and paths containing a space, go through openWithShell. Other paths go to
      * Desktop.open, whose IllegalArgumentException for a missing file and whose IOException are
      * printed, not thrown. Paths the inherited isValidString rejects are ignored.
      */
     public static void openFile(String path){
         if(CommonUtils.isValidString(path)){
             String serverName = parseServerName(path);
             if (serverName == null) {
                if (path.contains(" ")) { // paths with spaces go through the shell
                         openWithShell(path);
                } else {
                    File theFile = new File(path);
                    try {
                        Desktop.getDesktop().open(theFile);
                    }catch (IllegalArgumentException ex) {
                        System.out.println("IllegalArgumentException "+ ex.getMessage());
                    } catch (IOException ex) {
                       System.out.println("IOException "+ ex.getMessage());
                    } 
                }
            } else {
                 openWithShell(path);
            }
        }
    }
     
     /**
      * Directories are opened with explorer and files with cmd /c, each with the path wrapped in
      * double quotes. The call blocks in waitFor until the launched process exits, and
      * interruption and I/O errors are only printed.
      */
     private static void openWithShell(String path){

         File theFile = new File(path);
         String command = null;
         if(theFile.isDirectory()){
             String dir = "\"" +path + "\"";
             command = "explorer ,"+dir;
         } else{
             String file = "\"" +path + "\"";
             command = "cmd /c " +file;
         }
         Runtime runTime = Runtime.getRuntime();
         try {
            Process process = runTime.exec(command);
            process.waitFor();            
        } catch (InterruptedException ex) {
            System.out.println("InterruptedException "+ ex.getMessage());            
        }catch (IOException ex) {
           System.out.println("IOException "+ ex.getMessage());            
        }
         
     }
    

     
     
    /**
     * True only when every char lies in the Unicode BASIC_LATIN block, U+0000 to U+007F, so "abc"
     * is true and "café" is false. Null or empty strings give false.
     */
    public static boolean isBasicLatin(String x) {
        if (x == null || x.length() == 0) return false;
        for (int i = 0; i < x.length(); i++) {
            char c = x.charAt(i);
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block != Character.UnicodeBlock.BASIC_LATIN) return false;
        }
        return true;
    }
    
    
    /**
     * Returns value unchanged when isBasicLatin accepts it, and null otherwise, including for
     * empty input.
     */
    public static String asciiOnlyOrNull(String value) {
         if (CommonUtils.isBasicLatin(value)) return value;
         return null;
    }

    /**
     * 
     * @param values
     * @return null if any element is not basic latin else values
     */
    public static String[] asciiOnlyArray(String[] values) {
        // Returns the same array object, not a copy, when every element passes. A null element
        // fails isBasicLatin and makes the whole result null.
        String[] ascii = null;
         boolean ok = values != null && values.length > 0;

         if (ok) {
            for (int i = 0; i < values.length; i++) {
                ok = CommonUtils.isBasicLatin(values[i]);
                if (!ok) break;
            }
         }
         if (ok) ascii = values;
         return ascii;
    }
    
    /**
     * Splits on whitespace and commas and converts to lower case.
     * @param value
     */
    public static String[] splitWhitespace(String value) {
        return splitAndLower(value, whitespaceAndCommaRegex);
    }
    
    /**
     * Splits on a single comma and converts to lower case.
     * @param value
     */
    public static String[] splitComma(String value) {
        return splitAndLower(value, commaSeparator);
    }
    
    /**
     * Splits on the regex reg, then trims and lower-cases each piece in place. String.split keeps
     * interior empty pieces and drops trailing ones, so "A, b" gives {"a", "", "b"} with
     * whitespaceAndCommaRegex but {"a", "b"} through splitComma. Null or empty input gives null.
     */
    private static String[] splitAndLower(String value, String reg) {
        String[] split = null;
        if (value != null && value.length() != 0) {
           split = value.split(reg);
           for (int i = 0; i < split.length; i++) {
                String element = split[i];
                element = element.trim();
                element = element.toLowerCase();
                split[i] = element;
            }
        }
        return split;
    }
    
    
    /**
     * Returns the local host name trimmed and lower-cased, or null when it cannot be resolved; the
     * failure is logged, not thrown.
     */
    public static String getLocalHostName() {
        String hostStr = null;
        try {
          InetAddress host = InetAddress.getLocalHost();
          hostStr = host.getHostName();       
          hostStr = hostStr.trim().toLowerCase();
          
        } catch (UnknownHostException uhe) {
          Log.log("UnknownHostException in getLocalHostName() " + uhe); 
        } 
        return hostStr;
    }
    
    
    /**
     * Collects lower-cased runs of letters and digits at least minTokenLength long, in order of
     * first appearance; any other character ends a word. A trailing space is appended so the final
     * word is flushed by the same check. With minimum 3, "Hi, there there" drops "hi" at the comma
     * and, when skipDuplicates is set, keeps a single "there". Returns null when no word
     * qualifies.
     */
    private static String[] extractWords(char[] text, int minTokenLength, boolean skipDuplicates) {
        String[] words = null;
        wordList.clear();
        if ((text != null) && (text.length != 0)) {
          char[] whitespaceTerminated = new char[text.length + 1];
          for (int i = 0; i < text.length; i++) {
            whitespaceTerminated[i] = text[i];
          }
          whitespaceTerminated[whitespaceTerminated.length - 1] = ' ';
          
          int start = 0;
          for (int i = 0; i < whitespaceTerminated.length; i++) {
            char theChar = whitespaceTerminated[i];
            
            boolean ok = Character.isLetterOrDigit(theChar);
            if ((!ok) || (i >= whitespaceTerminated.length - 1))
            {
              int wordLength = i - start;
              if (wordLength >= minTokenLength) {
                char[] word = new char[wordLength];
                for (int j = 0; j < word.length; j++) {
                  word[j] = Character.toLowerCase(whitespaceTerminated[(start + j)]);
                }
                String s = new String(word);
                // The duplicate check is a linear search of wordList, so cost grows with words
                // times distinct words.
                if (!skipDuplicates || !wordList.contains(s)) wordList.add(s);
              }
              start = i + 1;
            }
          }
        }
        if (!wordList.isEmpty()) {
          words = (String[])wordList.toArray(new String[] {});
        }
        return words;
    }
    
    /**
     * A null text throws NullPointerException from toCharArray; this overload always drops
     * duplicates.
     */
    public static String[] extractWords(String text, int minTokenLength) {
        return extractWords(text.toCharArray(), minTokenLength, true);
    }

    /**
     * Uses SearchConfig.MIN_TOKEN_LENGTH as the min token length cutoff.
     * 
     * @param text
     */
    public static String[] extractWordsDefault(String text) {
        return extractWords(text.toCharArray(), SearchConfig.MIN_TOKEN_LENGTH, true);
        
    }
    

    
    /**
     * @return true if the body word is worth indexing: plain ASCII only
     */
    public static boolean isIndexableWord(String word) {
        return isBasicLatin(word);
    }
    
    /**
     * @return the file name as one search term: lower case, without the
     * whitespace and commas that split a query into words
     */
    public static String toFileNameTerm(String fileName) {
        // Example: "My File,v2.DOC" becomes "myfilev2.doc"; dots and other punctuation are kept.
        return fileName.toLowerCase().replaceAll(whitespaceAndCommaRegex, "");
    }
    
    /**
     * Lower-cases path and tests it against each SearchConfig.INCLUDE_MAIL_FOLDERS prefix as
     * given, so only lower-case prefixes can match. An empty prefix list gives false, and a null
     * path throws NullPointerException as soon as a prefix is checked.
     */
    public static boolean isIncludedFolder(String path) {
        boolean included = false;

        for(String  prefix : SearchConfig.INCLUDE_MAIL_FOLDERS) {
                included = path.toLowerCase().startsWith(prefix);
                if(included) break;
        }

        return included;
    }
    
    /**
     * Adds the email address, name combination to the
     * corresponding arraylists based on the type (1, 2 or 3).
     * 
     * @param senderEmail the email address of the mail sender
     * @param senderName the name of the sender
     * @param type selects which pair of lists receives the values
     */
    public static void addEmailAndName(String senderEmail, String senderName, int type,
                                        ArrayList  firstEmails, ArrayList secondEmails, ArrayList  thirdEmails,
                                        ArrayList  firstNames, ArrayList  secondNames, ArrayList  thirdNames ) {
                     // Each case appends to one email list and its matching name list together, so
                     // entries at the same index stay paired as long as callers add only through
                     // here. Any type other than 1, 2 or 3 is printed and nothing is added.
                     switch(type) {
                case 1:
                    firstEmails.add(senderEmail);
                    firstNames.add(senderName);
 
                    break;
                case 2:
                    secondEmails.add(senderEmail);
                    secondNames.add(senderName);
              
                    break;
                case 3:
                    thirdEmails.add(senderEmail);
                    thirdNames.add(senderName);

                    break;
                default:
                System.out.println(" slipped in addEmailAndNameToCorrespondingArray " + type);
            }
    }
    
    
    
    /**
     * Reads the stop word file once into a cached array, one entry per non-empty line, kept
     * exactly as written with no trimming or sorting. isStopWord's binary search therefore relies
     * on the file already being sorted. When the file is absent or yields no entries, null is
     * returned and nothing is cached.
     */
    private static String[] loadStopWords() {
		if(stopWords == null) {
			File stopWordFile = SearchConfig.getStopWordsFile();

			if(stopWordFile.exists()) {
				ArrayList stopList = new ArrayList(300);

				try {
					FileInputStream stopWordStream = new FileInputStream(stopWordFile);
					InputStreamReader stopWordReader = new InputStreamReader(stopWordStream);
					LineNumberReader reader = new LineNumberReader(stopWordReader);

					String stopWord = null;
					do {
						stopWord = reader.readLine();
						if(stopWord != null && stopWord.length() != 0) {
							stopList.add(stopWord);
						}
					} while(stopWord != null);
					reader.close();
				} catch(FileNotFoundException fnf) {
					Log.log(" getOrLoadStopWordA() FileNotFoundException " + fnf);
				} catch(IOException io) {
					Log.log(" getOrLoadStopWordA() IOException " + io);
				}

				if(!stopList.isEmpty()) {
					stopWords = (String[])stopList.toArray(new String[] {});
				}
			}
		}

		return stopWords;
	}
    
    
    /**
     * Uses binary search to find the a term in the stop word file.
     * Terms to be examined must be converted to lower case and trimmed
     * for this to work.
     * 
     * The stop word file must be sorted for this to work.
     * 
     * @param term the word to examine
     * @return true if found in the stopword file, false otherwise
     */
    public static boolean isStopWord(String term) {
		// The search uses String.compareTo, so it is case-sensitive and the file must be sorted in
		// that same order.
		boolean stop = false;
		String[] words = loadStopWords();

		boolean search = words != null && words.length != 0;
		int hi = search ? words.length - 1 : -1;
		int low = 0;

		if(search) {
			while (search) {    
				// When low reaches hi, the loop is marked to end, but this pass still compares
				// words[mid], so the last candidate is checked. With {"a","b","c"} and "c", mid 1
				// moves low to 2, then low equals hi, mid 2 matches and stop becomes true. For "d"
				// the same final pass fails and false is returned.
				if (low >= hi) search = false;

				int mid = (low + hi) / 2;

				int compare = term.compareTo(words[mid]);
				if (compare < 0) { // search back
					hi = mid - 1;

					//search again in low half of list
				} 
				else if (compare == 0) { // found isStopWord!
					stop = true;
					search = false;
				} else { // search forward, may be higher            
					low = mid + 1;

					//search again in high half of list
				}

			} //end while(search)
		}

		return stop;
	}
    
    
    
    
     /**
     * 
     * @param time
     * @return a tuple of dates representing [day mo year]
     */
    public static int[] toDateParts(long time) {
		// Returns {day of month, zero-based month, year} in the default time zone; a negative time
		// leaves all three parts at 0.
		int[] dates = new int[3];

		if(time >= 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			dates[0] = cal.get(Calendar.DAY_OF_MONTH);
			dates[1] = cal.get(Calendar.MONTH);
			dates[2] = cal.get(Calendar.YEAR);
		}

		return dates;
    }
    

    /**
     * 
     * @param month enumerated in 0 to 11
     * @return a 3 letter name of the month in lower case, null for month values outside 0 to 11, inclusive
     */
    public static String monthName(int month) {
		String value = null;
		if(month >= 0 && month <= 11) value = monthNames[month];

		return value;
	}
    
    
    /**
     * Returns the width in pixels of the screen reported by the default Toolkit; it throws
     * HeadlessException when no display is available.
     */
    public static int getScreenWidth()   {
         Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
         return d.width;
    }
    
    
    /**
     * mkdir creates only the last path element, so dir stays missing when its parent does not
     * exist; the result of mkdir is not checked.
     */
    protected static void createDirectoryIfMissing(File dir) {
         if(!dir.exists()) dir.mkdir();
    }
    
    
     /**
      * Keeps the longest prefix whose summed character widths in fm stay within width pixels. With
      * every character 7 pixels wide and width 20, two characters fit (14) and the third would
      * reach 21, so the loop stops. Null or empty text gives null.
      */
     public static String truncateToWidth(String text, int width, FontMetrics fm) {
        boolean ok = text != null && text.length() != 0;
        String truncated = null;

        if(ok) {
                StringBuffer truncation = new StringBuffer(text.length());
                char theChar = 0;
                int totalWidth = 0;

                for(int i=0; i<text.length(); i++) {
                        theChar = text.charAt(i);
                        totalWidth += fm.charWidth(theChar);

                        if(totalWidth > width) {
                                break;
                        } else {
                                truncation.append(theChar);
                        }
                }//end for

                truncated = truncation.toString();
        }

        return truncated;
}
    
    
    /**
     * Deletes the direct children of directory and returns false if any delete fails, for example
     * on a non-empty subdirectory, since File.delete does not recurse. A null, missing, empty or
     * unlistable directory returns true with nothing deleted, and the directory itself is always
     * kept.
     */
    public static boolean deleteDirectoryContents(File directory) {
		boolean cleared = true;

		boolean ok = directory != null && directory.exists();

		File[] contents = null;
		if(ok) contents = directory.listFiles();

		ok = contents != null && contents.length != 0;

		if(ok) {
			boolean deleted = true;

			for(File file : contents) {
				deleted = file.delete();
				if(!deleted) cleared = false;
			}
		}

		return cleared;
	}
    
    
    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as is. At call sites T is inferred as RuntimeException, which lets checked exceptions
        // leave methods that do not declare them. The RuntimeException return type exists so
        // callers can write throw rethrow(e) and the method visibly ends there.
        throw (T) thrown;
    }
    
    }
