/*
 * Reads an XML resource-location manifest with the Simple XML framework into a list of file
 * entries and a modules node. Its commit callback then builds name-keyed maps of both and resolves
 * each file's absolute path from the static folder prefixes, so setAssetsFolder and setBaseFolder
 * must be called before parse. Callers look files up by name, per module, across basic modules or
 * across all modules. mergeWith folds a newer manifest into an older one and saveToFile writes the
 * result back. A pull parser that must end at depth zero checks the file before parse reads it and
 * after saveToFile writes it.
 */
package com.misarel.poseidon;

import android.text.TextUtils;
import android.util.Log;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@Root(name="resloc")
@Order(attributes = {"resolutions", "baseUrl"})
public class ResourceLocationConfig{

    private static String TAG = ResourceLocationConfig.class.getSimpleName();

    // Prefixes for resolved paths: entries whose relative path starts with libs/ go under
    // baseFolder, all others under assetsFolder. They are read only inside commit, so changing
    // them later does not alter entries that were already parsed.
    private static String assetsFolder = "";
    private static String baseFolder = "";
    // When true, getBasicModuleFiles asks ResourceLocator to delete the resource config folder
    // before it throws for a file that has no resource entry.
    private static boolean isProtectMode = true;

    // Fallback only; getBaseUrl prefers StartupConfig's resource root URL whenever that is
    // non-null.
    @Attribute(name="baseUrl")
    private String baseUrl;

    @Attribute(name = "resolutions")
    private String resolutions;

    // Serialized list of every file, one file element each. commit indexes it by name into
    // resources, and addResource appends to both, so merged files are also written by saveToFile.
    @ElementList(name="resources", type=FileConfigEntry.class, entry="file")
    private List<FileConfigEntry> resourceEntries;

    // Required element; getResVer reads its resVer and mergeWith overwrites it.
    @Element(name = "modules")
    private ModulesNode modulesNode;

    // Not serialized; filled by commit. It is always the same list object as
    // modulesNode.moduleEntries, so addModule also changes what saveToFile writes.
    private List<ModuleConfigEntry> moduleEntries;
    // Name-to-module index built in commit. If two modules share a name, the later one wins in
    // this map while both stay in moduleEntries.
    private Map<String, ModuleConfigEntry> modules;

    // Name-to-file index built in commit; for duplicate names the later entry wins, and every
    // lookup method goes through this map.
    private Map<String, FileConfigEntry> resources;

    public static void setAssetsFolder(String assetsFolder) {
        ResourceLocationConfig.assetsFolder = assetsFolder;
    }

    public static void setBaseFolder(String baseFolder) {
        ResourceLocationConfig.baseFolder = baseFolder;
    }

    // Returns 0 when the modules element has no resVer attribute.
    public int getResVer() {
        return this.modulesNode.resVer;
    }

    // Wraps the modules element and its inline module children. The list is null after reading when
    // there is no module element, until the outer commit sets it to an empty list.
    public static class ModulesNode{
        @Attribute(required=false)
        public int resVer = 0;

        @ElementList(inline=true, entry = "module", required = false)
        public List<ModuleConfigEntry> moduleEntries;
    }

    // Edits the parsed manifest in memory only. It strips the listed icon plist and pkmz names
    // from the images module and marks FishIconNew and GemIconNew as basic, so getBasicModuleFiles
    // includes them. Each module that is absent is only logged. The matching resource entries are
    // left in place, so getAllFiles still returns them.
    public void correctFishAndGemIcons(){

        if(modules.containsKey("images")){
            String[] hiddenIconFiles = new String[]{
                    "FishIcon.plist","FishIcon10.plist","FishIcon2.plist","FishIcon3.plist","FishIcon4.plist","FishIcon5.plist","FishIcon6.plist","FishIcon7.plist","FishIcon8.plist","FishIcon9.plist","Gems0.plist",
                    "Gems1.plist","Gems2.plist","Gems3.plist","Gems4.plist","Gems5.plist","Gems6.plist","Gems7.plist","Gems8.plist","Gems9.plist",
                    "FishIcon.pkmz","FishIcon10.pkmz","FishIcon2.pkmz","FishIcon3.pkmz","FishIcon4.pkmz","FishIcon5.pkmz","FishIcon6.pkmz",
                    "FishIcon7.pkmz","FishIcon8.pkmz","FishIcon9.pkmz","Gems0.pkmz",
                    "Gems1.pkmz","Gems2.pkmz","Gems3.pkmz","Gems4.pkmz","Gems5.pkmz","Gems6.pkmz","Gems7.pkmz","Gems8.pkmz","Gems9.pkmz"
            };

            ModuleConfigEntry imageModule = modules.get("images");
            imageModule.removeFiles(hiddenIconFiles);
        }else{
            Log.e(TAG, "correctFishAndGemIcons can't find module images");
        }

        if(modules.containsKey("FishIconNew")){
            ModuleConfigEntry fishIconModule = modules.get("FishIconNew");
            fishIconModule.basic = true;
            Log.d(TAG, "correctFishAndGemIcons change FishIconNew to basic");
        }else{
            Log.w(TAG, "correctFishAndGemIcons can't find module FishIconNew");
        }

        if(modules.containsKey("GemIconNew")){
            Log.d(TAG, "correctFishAndGemIcons change GemIconNew to basic");
            ModuleConfigEntry gemIconModule = modules.get("GemIconNew");
            gemIconModule.basic = true;
        }else{
            Log.w(TAG, "correctFishAndGemIcons can't find module GemIconNew");
        }
    }

    // One module element. Its files attribute holds file names separated by single spaces, and
    // commit splits it into fileNames. addFile and removeFiles update both forms together, so
    // saving reflects the change. isBasic and extract default to false when absent.
    @Order(attributes = { "name", "isBasic", "extract", "files" } )
    public static class ModuleConfigEntry{
        @Attribute(name="name")
        private String name;

        @Attribute(name="isBasic", required=false)
        private boolean basic= false;

        @Attribute(name="extract", required=false)
        private boolean extract = false;

        @Attribute(name="files")
        private String filesString;

        private List<String> fileNames;

        public String getName() { return name; }
        public boolean isBasic() { return basic; }
        public List<String> getFileNames() { return fileNames; }

        // Appends without a duplicate check, because mergeWith does that check first. Example:
        // files "a b" plus c becomes "a b c". fileNames is created here if commit never ran.
        public void addFile(String fileName) {
            if (fileNames == null) {
                fileNames = new ArrayList<>();
            }
            if (filesString == null) {
                filesString = fileName;
            }
            else {
                filesString += " " + fileName;
            }
            fileNames.add(fileName);
        }

        // Removes the first occurrence of each given name, counts the hits and rejoins filesString
        // only if at least one name matched. Example: [a, b, c] with input [b, x] leaves [a, c]
        // and files "a c". fileNames must already be set by commit or addFile.
        public void removeFiles(String[] fileNames){
            int removeCount = 0;
            for(String fileName : fileNames){
                if(this.fileNames.remove(fileName)){
                    removeCount++;
                }
            }
            if(removeCount > 0) {
                Log.d(TAG, "remove files count:" + removeCount);
                this.filesString = TextUtils.join(" ", this.fileNames);
            }
        }

        @Commit
        public void commit(){
            // An empty files attribute gives an empty list. Otherwise the string is split on each
            // single space, so two adjacent spaces yield an empty name. Example: "a.png b.png"
            // gives [a.png, b.png].
            if (filesString.equals("")) {
                fileNames = new ArrayList<>();
            }
            else {
                String[] arrayString = filesString.split(" ");
                fileNames = new ArrayList<>(arrayString.length);
                for (int i = 0; i < arrayString.length; ++i) {
                    fileNames.add(arrayString[i]);
                }
            }
        }

    }

    // One file element: name is the lookup key and the path attribute is stored as relativePath.
    // path is not serialized; it holds the absolute location computed by the outer commit.
    public static class FileConfigEntry{

        @Attribute(name="name")
        private String name;

        @Attribute(name="path")
        private String relativePath;

        private String path;

        @Attribute(name="size")
        private int size;

        public String getName() { return name; }
        public String getPath() { return path; }

        public int getSize() { return size; }

        public String getRelativePath() {
            return relativePath;
        }

        /**
         * Overwrites all four fields, including the resolved path, so the old object takes the new
         * manifest's values and keeps its place in the old list and map.
         */
        public void copyFrom(FileConfigEntry fileConfigEntry){
            this.name = fileConfigEntry.name;
            this.path = fileConfigEntry.path;
            this.size = fileConfigEntry.size;
            this.relativePath= fileConfigEntry.relativePath;
        }

        /**
         * Compares the resolved path as well as the serialized fields; any difference makes
         * mergeWith overwrite the old entry.
         */
        public boolean isSameWith(FileConfigEntry fileConfigEntry){
            if( !this.name.equals(fileConfigEntry.name ) )
                return false;
            if( !this.path.equals(fileConfigEntry.path) )
                return false;
            if( !this.relativePath.equals(fileConfigEntry.relativePath))
                return false;
            if( this.size != fileConfigEntry.size )
                return false;
            return true;
        }
    }

    // Called by Simple once the whole document is read. It makes sure the module list exists and
    // is shared with modulesNode, then builds both name maps and resolves every file path.
    @Commit
    private void commit() {
        moduleEntries = modulesNode.moduleEntries;
        if (moduleEntries == null) {
            moduleEntries = new ArrayList<>();
            modulesNode.moduleEntries = moduleEntries;
        }

        modules = new HashMap<String, ModuleConfigEntry>(moduleEntries.size());
        for(ModuleConfigEntry m : moduleEntries)
        {
            String name = m.getName();
            modules.put(name, m);
        }

        resources = new HashMap<String, FileConfigEntry>(resourceEntries.size());
        for(FileConfigEntry f : resourceEntries)
        {
            // Example: baseFolder /data/app with libs/x.so gives /data/app/libs/x.so, and
            // assetsFolder assets with img/a.png gives assets/img/a.png.
            if(f.relativePath.startsWith("libs/")){
                f.path = baseFolder + "/" +f.relativePath;
            }else{
                f.path = assetsFolder + "/" + f.relativePath;
            }
            String name = f.getName();
            resources.put(name, f);
        }
    }


    // Validates the XML, then reads it in strict mode. On any failure, depth check included, it
    // logs, closes the stream, asks ResourceLocator to remove the resource config folder and
    // returns null instead of throwing. Callers must check for null; only an error from closing
    // the stream can still escape.
    public static ResourceLocationConfig parse(String path) throws Exception {
        ResourceLocationConfig config = null;
        FileInputStream is =  null;
        try {
            checkXmlValid(path);
            is = new FileInputStream(path);
            Serializer serializer = new Persister();
            config = serializer.read(ResourceLocationConfig.class, is, true);
        } catch (Exception e) {
            Log.e(TAG, "ResourceLocationConfig parse error! ,path:" + path);
            e.printStackTrace();
            if(is != null ){
                // Nulled after closing so the finally block does not close it again.
                is.close();
                is = null;
            }
            Log.e(TAG, "parse error, try removeResConfigFolder!");
            ResourceLocator.removeResConfigFolder();
        }finally{
            if(is != null ){
                is.close();
                is = null;
            }
        }
        return config;
    }

    // The result is index-aligned with names; a name missing from the manifest leaves null at that
    // index.
    public FileConfigEntry[] getResources(String[] names) {
        FileConfigEntry[] configs = new FileConfigEntry[names.length];
        for (int i = 0; i < names.length; ++i) {
            configs[i] = resources.get(names[i]);
        }
        return configs;
    }

    public boolean containsModule(String moduleName){
        return modules.containsKey(moduleName);
    }

    // Returns entries in the module's file order and throws FileNotFoundException for an unknown
    // module or for the first file name with no resource entry; nothing is deleted on failure.
    public List<FileConfigEntry> getModuleFiles(String moduleName) throws FileNotFoundException {
        ModuleConfigEntry moduleConfig = modules.get(moduleName);
        if (moduleConfig == null) {
            throw new FileNotFoundException("Module '" + moduleName + "' does not found");
        }
        List<String> filesNames = moduleConfig.getFileNames();
        List<FileConfigEntry> res = new ArrayList<>(filesNames.size());
        for (String fileName : filesNames) {
            FileConfigEntry fc = resources.get(fileName);
            if (fc == null) {
                throw new FileNotFoundException("File '" + fileName + "' in module '" + moduleName + "' does not found");
            }
            res.add(fc);
        }
        return res;
    }

    // Collects files from every basic module, keyed by name, so a file shared by two basic modules
    // appears once. The order follows HashMap iteration, not the manifest. A name with no resource
    // entry throws, and in protect mode the config folder is removed first.
    public List<FileConfigEntry> getBasicModuleFiles() throws FileNotFoundException {
        Map<String, FileConfigEntry> res = new HashMap<String, FileConfigEntry>();
        for (ModuleConfigEntry m : modules.values()) {
            if (!m.isBasic()) {
                continue;
            }
            List<String> filesNames = m.getFileNames();
            for (String fileName : filesNames) {
                if (res.containsKey(fileName)) {
                    continue;
                }
                FileConfigEntry fc = resources.get(fileName);
                if (fc == null) {
                    String exceptionInfo = "File '" + fileName + "' in module '" + m.getName() + "' does not found";
                    Log.e(TAG, exceptionInfo);
                    if(isProtectMode){
                        Log.e(TAG, "isProtectMode, try removeResConfigFolder!");
                        ResourceLocator.removeResConfigFolder();
                    }
                    throw new FileNotFoundException(exceptionInfo);
                }
                res.put(fileName, fc);
            }
        }
        return new ArrayList<FileConfigEntry>(res.values());
    }

    // Same gathering over every module, but names without a resource entry are skipped, so
    // FileNotFoundException is not thrown here.
    public List<FileConfigEntry> getAllModuleFiles() throws FileNotFoundException {
        Map<String, FileConfigEntry> res = new HashMap<String, FileConfigEntry>();
        for (ModuleConfigEntry m : modules.values()) {
            List<String> filesNames = m.getFileNames();
            for (String fileName : filesNames) {
                if (!res.containsKey(fileName)) {
                    FileConfigEntry fc = resources.get(fileName);
                    if (fc != null) {//忽略掉已经不存在的文件，如FishIcon,FishIcon2等
                        res.put(fileName, fc);
                    }
                }
            }
        }
        return new ArrayList<FileConfigEntry>(res.values());
    }

    // Returns the field itself, so a caller's changes and later addResource calls show up in it
    // and in saveToFile output.
    public List<FileConfigEntry> getAllFiles() {
        return resourceEntries;
    }

    public String getResolutions() {
        return resolutions;
    }

    public String getBaseUrl() {
        String url = StartupConfig.getResourceRootUrl();
        if(url != null ) return url;

        return baseUrl;
    }

    // mergeWith calls this only for names not yet in the map, which keeps the list and the map in
    // step.
    private void addModule(ModuleConfigEntry m) {
        String name = m.getName();
        this.moduleEntries.add(m);
        this.modules.put(name, m);
    }
    private void addResource(FileConfigEntry rc) {
        String name = rc.getName();
        this.resourceEntries.add(rc);
        this.resources.put(name, rc);
    }

    //总会选择新的配置中的文件
    public static void mergeWith(ResourceLocationConfig oldConfig, ResourceLocationConfig newConfig) {
        // Mutates oldConfig in place. resVer comes from newConfig, and modules missing in
        // oldConfig are added as the same objects, not copies. Existing modules only gain file
        // names they lack and never lose any. Files are then added by name, or overwritten field
        // by field when isSameWith reports a difference.
        LogUtils.log(String.format("ResourceLocationConfig.mergeWith(): resVer change from %d to %d", oldConfig.modulesNode.resVer, newConfig.modulesNode.resVer));
        oldConfig.modulesNode.resVer = newConfig.modulesNode.resVer;
        for (Map.Entry<String, ModuleConfigEntry> entry : newConfig.modules.entrySet()) {
            String name = entry.getKey();
            ModuleConfigEntry newModuleConfigEntry = entry.getValue();
            if(oldConfig.modules.containsKey(name) == false){
                LogUtils.log(String.format("ResourceLocationConfig.mergeWith(): add module(%s)", name));
                oldConfig.addModule(entry.getValue());
            }else{
                ModuleConfigEntry oldModuleConfigEntry = oldConfig.modules.get(name);
                List<String> oldModuleFileList = oldModuleConfigEntry.getFileNames();
                List<String> newModuleFileList = newModuleConfigEntry.getFileNames();
                // Used as a set of the old module's names. Example: old [a, b] and new [b, c]
                // appends only c, giving files "a b c".
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                for(String moduleFileItem : oldModuleFileList){
                    map.put(moduleFileItem, 1);
                }
                for(String moduleFileItem : newModuleFileList){
                    if( map.containsKey(moduleFileItem) == false ){
                        LogUtils.log(String.format("ResourceLocationConfig.mergeWith(): add file(%s) to module(%s)", moduleFileItem, name));
                        oldModuleConfigEntry.addFile(moduleFileItem);
                    }
                }
            }
        }
        for (Map.Entry<String, FileConfigEntry> entry : newConfig.resources.entrySet()) {
            String name = entry.getKey();
            if (oldConfig.resources.containsKey(name) == false) {
                LogUtils.log(String.format("ResourceLocationConfig.mergeWith(): add file(%s)", name));
                oldConfig.addResource(entry.getValue());
            } else {
                FileConfigEntry newFileConfigEntry = entry.getValue();
                FileConfigEntry oldFileConfigEntry = oldConfig.resources.get(name);
                // Copying into the old object keeps the references already held by the old list
                // and map valid.
                if( oldFileConfigEntry.isSameWith(newFileConfigEntry) == false ){
                    LogUtils.log(String.format("ResourceLocationConfig.mergeWith(): update file(%s)", name));
                    oldFileConfigEntry.copyFrom(newFileConfigEntry);
                }
            }
        }
    }

    // Writes with Simple, then re-reads the written file with the pull parser and throws if it
    // does not end at depth zero; the file has already been overwritten by then.
    public void saveToFile(String path) throws Exception {
        File toSave = new File(path);
        Serializer serializer = new Persister();
        serializer.write(this, toSave);
        checkXmlValid(path);
    }

    // Pulls every event up to the end of the document, so a malformed document makes the parser
    // throw, and the depth check rejects one whose elements are not all closed. A path that does
    // not exist throws FileNotFoundException from the stream.
    private static void checkXmlValid(String path) throws Exception{
        FileInputStream fis =  null;
        try{
            fis = new FileInputStream(path);
            XmlPullParserFactory pullParserFactory;
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(fis, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            int endDepth = parser.getDepth();
            if(endDepth != 0){
                throw new Exception("xml end depth is not 0 ,depth:"+endDepth+",path:" + path);
            }
        }finally {
            if(fis != null ){
                fis.close();
            }
        }
    }

    // Same check reported as a boolean; the exception is printed instead of thrown.
    private static boolean checkXmlValidNoThrow(String path) {
        try {
            checkXmlValid(path);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
