/*
 * A bounded FIFO queue shared between threads. push adds at the tail and pop takes from the head,
 * both holding the list's monitor. Each waits in 100 ms steps until space or an element appears,
 * or until its time budget runs out. Every successful push or pop calls notifyAll, so waiters on
 * the other side wake early.
 */
package com.garvalor.icc.shop.util.thread;

import com.garvalor.icc.util.L;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 多线程间数据传输类 该类线程安全，不论使用多少个读取写入线程都可以。
 * 通过此结构的多线程读写操作能够同步，互相之间不会产生资源的冲突与丢失
 * 
 * 
 */
public class RunPipe<E> implements Serializable {
	public static final long serialVersionUID = 234234l;

	private LinkedList<E> cache = new LinkedList<E>();
	/**
	 * Capacity: once the list holds this many elements, push waits or fails.
	 */
	private int maxSize = 10;

	public RunPipe() {
		this(32);
	}

	public RunPipe(int size) {
		this.maxSize = size;
	}

	public void clear() {
		this.cache.clear();
	}

	public E pop(long timeout) {
		E ele = null;
		synchronized (cache) {
			int spend = 0;
			int wait = 100;
			// Time is counted in whole 100 ms steps, not measured. pop(500) makes at most five
			// waits. pop(1) checks, waits up to 100 ms once, checks nothing more and returns null
			// if still empty.
			while (spend < timeout) {
				if (cache.size() > 0) {
					ele = cache.removeFirst();
					cache.notifyAll();
					break;

				}
				try {
					cache.wait(wait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				spend += wait;
			}
		}
		return ele;
	}

	public List<E> popAll() {
		List<E> list = new LinkedList<E>();
		// Drains by repeated tryPop, so on an empty queue it returns an empty list after one short
		// wait.
		while (true) {
			E e = tryPop();
			if (e != null) {
				list.add(e);
			} else {
				break;
			}
		}
		return list;
	}

	/**
	 * 无限等待，写入队列
	 * 
	 * @param e
	 * @return true 记录写入成功 false 队列已满，记录写入失败
	 */
	public boolean push(E e) {
		return push(e, Integer.MAX_VALUE);
	}

	/**
	 * 写入队列
	 * 
	 * @param ele
	 * @return true 记录写入成功 false 队列已满，记录写入失败
	 */
	public boolean push(E ele, long timeout) {
		boolean ret = false;
		synchronized (cache) {
			int spend = 0;
			int wait = 100;
			while (spend < timeout) {
				// A full queue waits one step and is then checked again in the same pass. With a
				// timeout of 0 the loop never runs and push returns false at once.
				if (cache.size() >= maxSize && timeout > 0) {
					try {
						cache.wait(wait);
					} catch (InterruptedException e) {
						L.error(e);
					}
				}
				if (cache.size() < maxSize) {
					cache.addLast(ele);
					cache.notifyAll();
					ret = true;
					break;
				}
				spend += wait;
			}

		}
		return ret;
	}
	/**
	 * 批量写入
	 * @param es
	 */
	public void pushAll(E... es){
		if(es!=null&&es.length!=0){
			for (int i = 0; i < es.length; i++) {
				this.push(es[i]);
			}
		}
	}

	/**
	 * 返回当前队列里有几条记录
	 * 
	 * @return int
	 */
	public int size() {
		return cache.size();
	}

	/**
	 * 非阻塞模式的读取队列数据
	 * 
	 * @return 空队列返回null
	 */
	public E tryPop() {
		return pop(1);
	}

	/**
	 * 非阻塞模式的写入队列数据
	 * 
	 * @return 是否成功写入数据
	 */
	public boolean tryPush(E e) {
		// When the queue is full this makes a single wait of up to 100 ms before returning false.
		return push(e, 1);
	}

}
