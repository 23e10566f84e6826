/*
 * Mutable record of a folder: name, data string, media type, an id map filled through addId, and a
 * running size total fed by addLength. getCount and getIds are derived from the id map, and
 * getLengthString formats the total through MyUtils.
 */
package mymediaplayer.deluxplayer.model;

import java.util.ArrayList;
import java.util.HashMap;

import mymediaplayer.deluxplayer.util.MyUtils;

public class FolderModel{

    private String name;
    private String data;
    private MediaType type;
    private int count;
    /**
     * Key to id; getIds and getCount use only the keys, and MultiSelectInfoFolder merges whole
     * maps by key.
     */
    private HashMap<String,String> ids = new HashMap<>();
    private int length;

    /**
     * Hashes the fields equals compares, which leaves out length; since ids is mutable, adding ids
     * after storing the model in a HashSet or as a HashMap key changes its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + count;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((ids == null) ? 0 : ids.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        FolderModel other = (FolderModel) obj;
        if (count != other.count) return false;
        if (data == null) {
            if (other.data != null) return false;
        } else if (!data.equals(other.data)) return false;
        if (ids == null) {
            if (other.ids != null) return false;
        } else if (!ids.equals(other.ids)) return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        return type == other.type;
    }

    public MediaType getType() {
        return type;
    }

    public HashMap<String, String> getMap() {
        return ids;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    /**
     * Size of the id map, so a repeated key counts once; the count field from setCount only takes
     * part in equals and hashCode.
     */
    public int getCount() {
        return ids.size();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void addId(String key,String id) {
        ids.put(key,id);
    }

    public void setName(String songGenre) {
        name = songGenre;
    }

    /**
     * Joins keys, not values, with commas in map iteration order: keys 5 and 9 give 5,9 or 9,5.
     */
    public String getIds() {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> idList = new ArrayList<>(ids.keySet());
        for (int i = 0, idListSize = idList.size(); i < idListSize; i++) {
            builder.append(idList.get(i));
            if(i+1 < idList.size()){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Adds a long to the int total through a cast; e.g. 1000 then 2500 gives 3500.
     */
    public void addLength(long length) {
        this.length = (int) (this.length + length);
    }

    public String getLengthString(){
        return MyUtils.getFileSizeString(length);
    }

    public int getLength() {
        return length;
    }
}
