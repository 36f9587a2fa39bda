/**
 * Holds one item's text fields and two counts, with public getters and package-private setters, so
 * only code in this package fills a Track in.
 */
public final class Track {

    /**
     * Each string stays null until its setter runs.
     */
    private String title, url, author, imagePath, summary;

    /**
     * Both counts read 0 until set, and the setters accept any value, negatives included.
     */
    private int duration, pages;

    public final int getPages(){
        return pages;
    }
    public final String getImagePath(){
        return imagePath;
    }
    public final String getAuthor(){
        return author;
    }
    public final int getDuration(){
        return duration;
    }
    public final String getUrl(){
        return url;
    }
    public final String getTitle(){
        return title;
    }
    public final String getSummary(){
        return summary;
    }

    final void setTitle(String title){
        this.title = title;
    }
    final void setUrl(String url){
        this.url = url;
    }
    final void setDuration(int duration){
        this.duration = duration;
    }
    final void setAuthor(String author){
        this.author = author;
    }
    final void setImagePath(String imagePath){
        this.imagePath = imagePath;
    }
    final void setPages(int pages){
        this.pages = pages;
    }
    final void setSummary(String summary){
        this.summary = summary;
    }
}
