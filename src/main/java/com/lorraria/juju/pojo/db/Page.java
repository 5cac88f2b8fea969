package com.lorraria.juju.pojo.db;

public class Page {
	private int currnet;
	private int number;
	
	private int pre;
	
	private int back;
	
	
	/**
	 * 
	 * @param currnet  页码
	 * @param number
	 */
	public Page(int currnet, int number) {
		super();
		this.currnet = currnet;
		if(this.currnet<1){
			this.currnet=1;
		}
		this.number = number;
		// pre is the page before and back the page after; Page(0, 10) gives 1, 0, 2.
		this.pre =this.currnet-1;
		this.back =this.currnet+1;
		if(back<0){
			back=0;
		}
	}
	

	public int getPre() {
		return pre;
	}


	public int getCurrnet() {
		return currnet;
	}


	public int getBack() {
		return back;
	}


	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	public void nextPage(){
		currnet++;
		back++;
		pre++;
		
	}
}
