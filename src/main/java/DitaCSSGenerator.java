import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DitaCSSGenerator {
    
    public static void main(String[] args) {
        try {
            if(args.length != 2) {
                System.out.println("Arguments:\n inDir Input directory containing the classed CSS files\n outDir Output directory where to place the unclassed CSS filles.");
            } else {                
                File inDir = new File(args[ 0 ]);
                File outDir = new File(args[ 1 ]);

                if(!outDir.exists()) {
                       System.out.println("Creating the output directory: " + outDir);
                       outDir.mkdirs();
                } else {
                       System.out.println("Output to an existing directory:" + outDir);
                }

                File[] files = inDir.listFiles(new FileFilter() {
                        public boolean accept(File f) {
                                return f.isFile() && f.getName().endsWith(".css");
                        }
                });
                if(files == null) {
                    throw new IOException("Not an input directory: " + inDir);
                }

                Pattern pattern = Pattern.compile("\\*\\[class~=\"(.*?)/(.*?)\"\\]");

                for(int i = 0; i < files.length; i++) {
                    File file = files[i];
                    System.out.println("Processing file: " + file);
                    String data = read(file);
                    // Replace each *[class~="prefix/name"] selector with the bare name, rescanning after every change.
                    Matcher matcher = pattern.matcher(data);
                    while(matcher.find()) {
                        System.out.println("Found " + matcher.group(2));
                        int start = matcher.start();
                        int end = matcher.end();
                        StringBuffer sb = new StringBuffer();
                        sb.append(data.substring(0, start));
                        sb.append(matcher.group(2));
                        sb.append(data.substring(end, data.length()));
                        data = sb.toString();
                        matcher = pattern.matcher(data);
                    }
                    File output = new File(outDir, file.getName());
                    System.out.println("Writing file: " + output);
                    FileOutputStream fos = new FileOutputStream(output);
                    try {
                        fos.write("/* GENERATED FILE. DO NOT EDIT. */\n/* EDIT THE CLASSED FILE AND THEN REGENERATE USING THE CONVERT SCRIPT*/\n\n".getBytes("UTF-8"));
                        fos.write(data.getBytes("UTF-8"));
                    } finally {
                        fos.close();
                    }
                }

                System.out.println("Done");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static String read(File f) throws IOException {
            Reader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            StringBuffer sb = new StringBuffer();
            int i = -1;
            while((i = r.read()) != -1) {        
                    sb.append((char)i);
            }
            r.close();
            return sb.toString();
    }
}
